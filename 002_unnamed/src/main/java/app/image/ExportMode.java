package app.image;

public enum ExportMode {
	DEFAULT,
	DEFAULT_FORMAT,
	STANDARD
}
