package app.core;

/**
 * Where a resource's content lives; MemoryImage reports RAM.
 */
public enum Kind {
	FILE, IN_JAR_STREAM, RAM, W, ZIP_STREAM;
}
