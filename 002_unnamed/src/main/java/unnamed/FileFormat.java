package unnamed;

public enum FileFormat {
	E57("e57"),
	PTS("pts"),
	XYZ("xyz"),
	PTX("ptx");

	private final DefaultFileExtension extension;

	FileFormat(String extension) {
		this.extension = new DefaultFileExtension(extension);
	}

	public DefaultFileExtension getExtension() {
		return extension;
	}

	// the format as a file type (its getExtension() is the dotted one a file name takes)
	public FileType getDescriptor() {
		return new FileType(extension.getExtension());
	}

	public String getDottedExtension() {
		return extension.getDottedExtension();
	}

	public String displayName() {
		return name();
	}
}
