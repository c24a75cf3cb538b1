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

	// the format of this kind that a file's extension names: a point-cloud format for CLOUD, a document format
	// (classify) otherwise; none for an unknown extension
	public Object getFormat(FileExtension extension) {
		if (this != CLOUD)
			return classify(extension);
		if (extension == null)
			return null;
		for (FileFormat format : FileFormat.values())
			if (format.getExtension().getExtension().equalsIgnoreCase(extension.getExtension()))
				return format;
		return null;
	}
}
