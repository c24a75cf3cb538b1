package unnamed;

public enum ActivityStatus {
	/**
	 * Declaration order fixes ordinal() and compareTo, and reordering changes both.
	 */
	ERROR,
	PENDING,
	REFUSED,
	VALIDATED
}
