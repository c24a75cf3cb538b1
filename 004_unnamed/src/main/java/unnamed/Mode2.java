package unnamed;

public enum Mode2 {
	/**
	 * MANUAL is the only constant.
	 */
	MANUAL
}
