package unnamed;

/**
 * Nothing in this file says how either mode is used.
 */
public enum ChildMode {
	CHILD_DIRECT,
	DFS
}
