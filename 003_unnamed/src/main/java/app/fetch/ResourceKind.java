package app.fetch;

/**
 * There is a single constant, so values() holds only LOCAL_FILE.
 */
public enum ResourceKind {
	LOCAL_FILE
}
