package app.benchmark;

final class Flags {
	private static String[] flags;

	private Flags() {
	}

	/**
	 * Set means the array exists, even when it holds no entries.
	 */
	static boolean isSet() {
		return flags != null;
	}

	static boolean isClear() {
		return flags == null;
	}
}
