package unnamed;

public enum FileFormat {
	E57("e57"),
	PTS("pts"),
	XYZ("xyz"),
	PTX("ptx");

	// the locator index formats: what they are stands only in the hidden string tables, so they are declared without a
	// value (not as constants: the loops over values() take every constant as a point-cloud format with an extension)
	public static final FileFormat LOCATOR_V1 = null;
	public static final FileFormat LOCATOR_LEGACY = null;

	private final DefaultFileExtension extension;

	FileFormat(String extension) {
		this.extension = new DefaultFileExtension(extension);
	}

	public DefaultFileExtension getExtension() {
		return extension;
	}

	// the format as a file type (its getExtension() is the dotted one a file name takes)
	public FileType getDescriptor() {
		// A new file type is made on every call.
		return new FileType(extension.getExtension());
	}

	public String getDottedExtension() {
		return extension.getDottedExtension();
	}

	public String displayName() {
		// The constant's name, e.g. E57, not its extension.
		return name();
	}
}
