package unnamed;

public class Config4 {
	private static Flag[] flags;

	/**
	 * Hands out the array itself, so changes to it are shared.
	 */
	public static Flag[] flags() {
		return flags;
	}
}
