package unnamed;

public enum ChannelType {
	ALPHA, BLUE;
	public static String[] names;

	public static String[] getNames() {
		return names;
	}
}
