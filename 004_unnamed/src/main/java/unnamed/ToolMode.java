package unnamed;

import java.util.function.Predicate;

public enum ToolMode {
	TRANSLATE,
	ROTATE,
	SCALE;

	/**
	 * volatile so a mode set on one thread is seen by the others; until setActive is called no
	 * mode is active.
	 */
	private static volatile ToolMode active;

	public static void setActive(ToolMode mode) {
		active = mode;
	}

	public boolean isActive() {
		return active == this;
	}

	/**
	 * False only when no mode passes the predicate.
	 */
	public static boolean anyMatch(Predicate<ToolMode> predicate) {
		for (ToolMode mode : values()) {
			if (predicate.test(mode)) {
				return true;
			}
		}
		return false;
	}
}
