package unnamed;

/**
 * The result of handling one file: failed, skipped or done.
 */
public enum FileOutcome {
	FAIL, SKIP, SUCCESS;
}
