package unnamed;

// The page menus' run-time switches, held as Registry2.getShared() holds its own; null while none are set.
public final class Shared {
	private static SharedState[] shared;

	private Shared() {
	}

	/**
	 * The array itself is returned, not a copy.
	 */
	public static SharedState[] getShared() {
		return shared;
	}
}
