package unnamed;

// the kind of content a folder of the project holds; a folder's key names its kind
public enum ContentEncoding {
	NULL, Subscriptions, ValidationProcess, AutoloadFiles, DacElements, TagElements;

	public String getKey() {
		return name();
	}

	public String getLabel() {
		return name();
	}

	// the kind's number as settings store it (GUESS: its place in the list)
	public int getCode() {
		return ordinal();
	}

	// the kind of the nearest folder, from the link up, that names one
	public static ContentEncoding of(AnchorLink anchorLink) {
		for (AnchorLink link = anchorLink; link != null; link = link.getParent()) {
			Object key = link.getKey();
			if (key != null)
				for (ContentEncoding kind : values())
					if (kind != NULL && kind.name().equals(key.toString()))
						return kind;
		}
		return NULL;
	}
}
