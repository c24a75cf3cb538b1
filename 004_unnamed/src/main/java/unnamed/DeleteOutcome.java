package unnamed;

public enum DeleteOutcome {
	/**
	 * What a delete can end in.
	 */
	FAIL, SKIP, SUCCESS;
}
