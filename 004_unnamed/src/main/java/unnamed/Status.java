package unnamed;

public enum Status {
	UNDEFINED, UNKNOWN, NEW, PENDING, ONGOING, DONE_SUCCESS, DONE_FAIL, UP_TO_DATE, OUTDATED, DELETED, MYP, SITE_MYP, ERROR;

	/**
	 * Both return the ordinal, so reordering constants or inserting one changes every later code.
	 */
	public int index() {
		return ordinal();
	}

	public int getCode() {
		return ordinal();
	}
}
