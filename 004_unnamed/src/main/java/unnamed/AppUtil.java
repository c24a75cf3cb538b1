package unnamed;

/**
 * Process-wide flags held in static fields; both stay false until some caller assigns them.
 */
public class AppUtil {
	public static boolean windows;
	public static boolean persistent;

	public static boolean isPersistent() {
		return persistent;
	}

	public static boolean isWindows() {
		return windows;
	}
}
