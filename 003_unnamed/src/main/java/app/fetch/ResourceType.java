package app.fetch;

/**
 * It has the same four constants, in the same order, as app.image.ResourceType.
 */
public enum ResourceType {
	FILE,
	RAM,
	ZIP_STREAM,
	IN_JAR_STREAM
}
