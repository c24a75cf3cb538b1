package unnamed;

public enum EntryState {
	NEW,
	UP_TO_DATE,
	OUTDATED,
	DELETED,
	Pending,
	Validated,
	UNDEFINED,
	ERROR;

	/**
	 * The index is the ordinal, so reordering the constants changes every index.
	 */
	public int getIndex() {
		return ordinal();
	}
}
