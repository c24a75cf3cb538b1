package unnamed;

/**
 * SUCCESS is the only constant, so it is the only value a caller can receive.
 */
public enum SaveResult {
	SUCCESS
}
