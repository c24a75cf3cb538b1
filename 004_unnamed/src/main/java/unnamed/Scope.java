package unnamed;

public enum Scope {
	/**
	 * This is the only constant, so a switch on Scope has a single case.
	 */
	globally
}
