package unnamed;

public enum ChannelIndex {
	RED,
	GREEN,
	BLUE,
	ALPHA;

	private static int[] indices;

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static int[] getIndices() {
		return indices;
	}
}
