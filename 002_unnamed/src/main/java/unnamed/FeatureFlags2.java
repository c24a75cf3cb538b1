package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class FeatureFlags2 {

	private static boolean development;
	private static boolean checks;
	private static boolean anonymized;

	static {
		// Read once when the class loads; call reset after changing these system properties.
		reset();
	}

	private FeatureFlags2() {
	}

	public static void reset() {
		development = Boolean.getBoolean("app.development");
		// Development mode turns the checks on as well.
		checks = development || Boolean.getBoolean("app.checks");
		anonymized = Boolean.getBoolean("app.anonymized");
	}

	public static boolean isDevelopment() {
		return development;
	}

	public static boolean isActive() {
		// Gives the development flag, like isDevelopment, not the checks flag.
		return development;
	}

	public static boolean isEnabled() {
		return checks;
	}

	public static boolean isDebug() {
		return Log.logger.isDebugEnabled();
	}

	public static boolean isVerbose() {
		return Log.logger.isTraceEnabled();
	}

	public static boolean isDebugEnabled() {
		return isDebug();
	}

	public static boolean isAnonymized() {
		return anonymized;
	}

	public static boolean useNewline() {
		// True when no console is attached, such as with redirected output or no terminal.
		return System.console() == null;
	}

	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
