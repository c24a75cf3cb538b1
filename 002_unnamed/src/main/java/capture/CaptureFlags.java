package capture;

import unnamed.Settings4;

// the flag settings of the running capture, as DialogMode keeps its own; none until set
public final class CaptureFlags {
	/**
	 * Null until setCurrent; the array is kept as given, not copied.
	 */
	private static Settings4[] current;

	private CaptureFlags() {
	}

	public static Settings4[] current() {
		return current;
	}

	public static void setCurrent(Settings4[] value) {
		current = value;
	}
}
