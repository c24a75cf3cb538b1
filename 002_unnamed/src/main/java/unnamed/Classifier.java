package unnamed;

public enum Classifier {
	NONE,
	GROUP,
	CLOUD;

	// the format a file's extension names, none for NONE or an unknown extension
	public Classification classify(FileExtension extension) {
		if (this == NONE || extension == null)
			return null;
		for (Classification c : Classification.values())
			if (c.name().equalsIgnoreCase(extension.getExtension()))
				return c;
		return null;
	}
}
