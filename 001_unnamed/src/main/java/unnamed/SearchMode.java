package unnamed;

/**
 * The two ways a search can run; a switch on it must cover both.
 */
public enum SearchMode {
	CHILD_DIRECT, DFS
}
