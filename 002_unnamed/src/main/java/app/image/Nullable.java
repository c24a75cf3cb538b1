package app.image;

/**
 * StreamResource reports FILE.
 */
public enum Nullable {
	RAM,
	FILE
}
