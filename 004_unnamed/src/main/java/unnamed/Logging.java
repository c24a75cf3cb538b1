package unnamed;

import java.nio.file.Path;

public class Logging {
	public static Logging LOGGER;
	public static Object log;
	public static Object logger;
	public static Logging LOG;

	public static void configure(Path path) {
	}

	public static Object describe(Throwable throwable) {
		return null;
	}

	public static Object formatException(Throwable throwable) {
		return null;
	}

	public static Object formatTime(long l) {
		return null;
	}

	public static Object stackTrace(Throwable throwable) {
		return null;
	}

	public static Object stackTraceOf(Throwable throwable) {
		return null;
	}
}
