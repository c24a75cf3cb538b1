package unnamed;

public enum WriteMode {
	/**
	 * The sole constant, so every write carries this mode.
	 */
	CREATE_OR_TRUNCATE
}
