package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class Logging {

	/**
	 * All four names refer to the same logger, so configuring one configures all of them.
	 */
	public static final Logger LOGGER = LogManager.getLogger(Logging.class);
	public static final Logger LOG = LOGGER;
	public static final Logger log = LOGGER;
	public static final Logger logger = LOGGER;

	public static void configure(Path path) {
		// The context name is null, and the path is the location of the configuration file.
		Configurator.initialize(null, path.toString());
	}

	public static Path attachFileAppender(Path path, Level level) {
		// The cast needs log4j-core as the active implementation and throws ClassCastException
		// otherwise.
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		// The appender is named after the file name alone, so two paths ending in the same file
		// name give the same name.
		FileAppender appender = FileAppender.newBuilder()
				.setName(path.getFileName().toString())
				.withFileName(path.toString())
				.setLayout(PatternLayout.createDefaultLayout(config))
				.setConfiguration(config)
				.build();
		// The appender is started before it is attached, so it can accept events immediately.
		appender.start();
		config.addAppender(appender);
		// Attached at the root logger with the given level, so events that reach the root at that
		// level are written to the file.
		config.getRootLogger().addAppender(appender, level, null);
		// Pushes the changed configuration to loggers that already exist.
		context.updateLoggers();
		return path;
	}

	public static String stackTraceOf(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String stackTrace(Throwable throwable) {
		return stackTraceOf(throwable);
	}

	public static String formatException(Throwable throwable) {
		return stackTraceOf(throwable);
	}

	public static String describe(Throwable throwable) {
		// A null message gives "Type: null".
		return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
	}

	public static String formatTime(long millis) {
		// Hours are not wrapped. For example, 3723004 ms gives "1:02:03.004".
		return String.format("%d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
	}
}
