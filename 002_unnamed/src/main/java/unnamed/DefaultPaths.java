package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class DefaultPaths {
	public static final Path UNSET = Paths.get("");
	/**
	 * Fixed when the class loads, from Log's directory and name at that moment.
	 */
	public static final Path LOG_FILE = Log.logDirectory.resolve(Log.logName + ".log");

	private DefaultPaths() {
	}
}
