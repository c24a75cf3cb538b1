package unnamed;

public enum EntryField {
	LICENCE, DATE_STARTED, DATE_ENDED, DURATION;

	/**
	 * Shared by all constants; null until setTokens is called.
	 */
	private static Token[] tokens;

	public static void setTokens(Token[] value) {
		tokens = value;
	}
}
