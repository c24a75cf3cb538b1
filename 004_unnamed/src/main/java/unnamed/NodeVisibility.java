package unnamed;

/**
 * Each constant also serves as a PropertyKey3.
 */
public enum NodeVisibility implements PropertyKey3 {
	ISOLATE, EXCLUDE, IGNORE
}
