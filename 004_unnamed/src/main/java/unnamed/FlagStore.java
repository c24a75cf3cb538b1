package unnamed;

public class FlagStore {
	public static FlagStore[] flags;

	/**
	 * Stores the given array itself in the static field shared by all callers.
	 */
	public static void setFlags(FlagStore[] flagStores) {
		flags = flagStores;
	}
}
