package app.image;

/**
 * It has the same four constants, in the same order, as app.fetch.ResourceType.
 */
public enum ResourceType {
	FILE,
	RAM,
	ZIP_STREAM,
	IN_JAR_STREAM
}
