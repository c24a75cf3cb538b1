package unnamed;

public enum ChannelType {
	ALPHA, BLUE, GREEN, RED;
	/**
	 * Nothing in this file assigns it, so it stays null until some code sets it.
	 */
	public static String[] names;

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static String[] getNames() {
		return names;
	}
}
