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

	public String getDottedExtension() {
		return extension.getDottedExtension();
	}

	public String displayName() {
		return name();
	}
}
