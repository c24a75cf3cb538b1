package unnamed;

/**
 * Static flags, off (or null) until set; h always answers false.
 */
public class DebugFlags {
	public static boolean enabled;
	public static String hostName;
	public static boolean debug;
	public static boolean active;

	public static void breakpoint() {
	}

	public static String getHostName() {
		return hostName;
	}

	public static boolean h() {
		return false;
	}

	public static void initialize() {
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
