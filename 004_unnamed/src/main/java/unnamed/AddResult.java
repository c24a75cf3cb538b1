package unnamed;

public enum AddResult {
	/**
	 * The outcome of an add: it failed, was skipped, or was done.
	 */
	FAIL, SKIP, SUCCESS;
}
