package unnamed;

import com.jogamp.opengl.GL;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;
import org.jogamp.java3d.GraphicsContext3D;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * static logging front over log4j: one app logger under many aliases, the file setup, and helpers
 * for traces, times and log file lists
 */
public class Log {

	/**
	 * these aliases hold the same logger only until one is reassigned; assigning one leaves the
	 * others as they were
	 */
	public static Logger logger = LogManager.getLogger("app");
	public static Logger LOGGER = logger;
	public static Logger LOG = logger;
	public static Logger log = logger;
	public static Logger v = logger;
	public static Logger instance = logger;
	public static Logger main = logger;
	/**
	 * a separate logger; verbose() writes to it at debug
	 */
	public static Logger verbose = LogManager.getLogger("app.verbose");

	public static Level level = Level.INFO;
	public static Level traceLevel = Level.TRACE;
	public static boolean enabled;

	public static Path logFile;
	/**
	 * the working directory when the class loads, until an init sets a file
	 */
	public static Path logDirectory = Paths.get(System.getProperty("user.dir"));
	public static String logName = "app";

	/**
	 * taken once, when the class loads
	 */
	public static long startTime = System.currentTimeMillis();
	public static long startMillis = startTime;
	public static long lastStamp = startTime;

	private static final AtomicLong ids = new AtomicLong();

	protected Log() {
	}

	public static Path init(Path target, String name, Level lvl) {
		// a directory gets name.log inside it; any other path, including a directory that does not
		// exist yet, is taken as the file itself
		Path file = Files.isDirectory(target) ? target.resolve(name + ".log") : target;
		logFile = file.toAbsolutePath();
		logDirectory = logFile.getParent();
		logName = name;
		level = lvl;
		// true for DEBUG, TRACE and ALL
		enabled = lvl.isLessSpecificThan(Level.DEBUG);
		try {
			// a failure is only printed to standard error; the setup goes on
			Files.createDirectories(logDirectory);
		} catch (IOException e) {
			System.err.println(stackTrace(e));
		}
		// file and console share one pattern and both hang on the root logger at the given level
		ConfigurationBuilder<BuiltConfiguration> b = ConfigurationBuilderFactory.newConfigurationBuilder();
		b.add(b.newAppender("file", "File").addAttribute("fileName", logFile.toString())
				.add(b.newLayout("PatternLayout").addAttribute("pattern", "%d{HH:mm:ss.SSS} %-5level %msg%n")));
		b.add(b.newAppender("console", "Console")
				.add(b.newLayout("PatternLayout").addAttribute("pattern", "%d{HH:mm:ss.SSS} %-5level %msg%n")));
		b.add(b.newRootLogger(lvl).add(b.newAppenderRef("file")).add(b.newAppenderRef("console")));
		// replaces the whole current configuration, so the last init wins
		Configurator.reconfigure(b.build());
		return logFile;
	}

	public static Path init(Path target, String name) {
		// a name that reads as a level is used as the level and the file keeps logName: init(dir,
		// "warn") writes logName.log at WARN; any other name names the file, at DEBUG
		Level lvl = Level.toLevel(name, null);
		return lvl != null ? init(target, logName, lvl) : init(target, name, Level.DEBUG);
	}

	public static Path init(Path target) {
		return init(target, logName, Level.DEBUG);
	}

	public static Path init(String name) {
		return init(logDirectory, name, Level.DEBUG);
	}

	public static Path initFile(Path target, String name, Level lvl) {
		return init(target, name, lvl);
	}

	public static Path configure(Path target, Level lvl) {
		return init(target, logName, lvl);
	}

	public static Path configure(Path target, String name) {
		return init(target, name);
	}

	public static Path configure(Path target) {
		return init(target);
	}

	public static Path configure(String name) {
		return init(name);
	}

	public static Path openLogFile(Path target, Level lvl) {
		return init(target, logName, lvl);
	}

	public static Path setup(String name) {
		return init(name);
	}

	public static void setFile(Path file) {
		// like setLogFile and setLogDirectory, this goes through init(Path): a directory gets
		// logName.log, anything else is the file
		init(file);
	}

	public static void setLogFile(Path file) {
		init(file);
	}

	public static void setLogDirectory(Path dir) {
		init(dir);
	}

	public static void handleFlagFile() {
		// the file's presence alone counts, and only when this is called; the level becomes DEBUG
		// whatever it was
		if (Files.exists(logDirectory.resolve(logName + ".debug")))
			Configurator.setRootLevel(level = Level.DEBUG);
	}

	public static Logger getInstance() {
		return logger;
	}

	public static void flush() {
		// the cast needs log4j-core as the implementation
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		context.getConfiguration().getAppenders().values().forEach(a -> {
			// only output-stream appenders, such as the file and console ones, are flushed
			if (a instanceof org.apache.logging.log4j.core.appender.AbstractOutputStreamAppender<?> o)
				o.getManager().flush();
		});
	}

	public static void shutdown() {
		LogManager.shutdown();
	}

	public static void close() {
		shutdown();
	}

	public static void error(String message, Object... params) {
		logger.error(message, params);
	}

	public static void error(Throwable t, String message, Object... params) {
		// the message is formatted first and t passed as the throwable, so its trace is logged
		// however many placeholders there are
		logger.error(logger.getMessageFactory().newMessage(message, params).getFormattedMessage(), t);
	}

	public static void logError(Throwable t, String message) {
		logger.error(message, t);
	}

	public static void logException(Throwable t, String message) {
		logger.error(message, t);
	}

	public static void warn(String message, Object... params) {
		logger.warn(message, params);
	}

	public static void info(String message, Object... params) {
		logger.info(message, params);
	}

	public static void i(String message, Object... params) {
		logger.info(message, params);
	}

	public static void report(String message, Object... params) {
		logger.info(message, params);
	}

	public static void print(String message, Object... params) {
		logger.info(message, params);
	}

	public static void log(String message, Object... params) {
		logger.info(message, params);
	}

	public static void write(String message) {
		logger.info(message);
	}

	public static void debug(String message, Object... params) {
		logger.debug(message, params);
	}

	public static void verbose(String message) {
		verbose.debug(message);
	}

	public static void trace(String message, Object... params) {
		logger.trace(message, params);
	}

	public static String stackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		// a null throwable gives the text null
		if (t == null)
			return "null";
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	public static String stackTrace(Throwable t, String message) {
		return message + '\n' + stackTrace(t);
	}

	public static String stackTraceOf(Throwable t) {
		return stackTrace(t);
	}

	public static String stackTraceOf(Throwable t, String message) {
		return stackTrace(t, message);
	}

	public static String describe(Throwable t) {
		return stackTrace(t);
	}

	public static String describe(Throwable t, String message) {
		return stackTrace(t, message);
	}

	public static String errorTextWith(Throwable t, String message) {
		return stackTrace(t, message);
	}

	public static String getStackTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String format(Throwable t) {
		return stackTrace(t);
	}

	public static String format(Throwable t, String message) {
		return stackTrace(t, message);
	}

	public static String formatException(Throwable t) {
		return stackTrace(t);
	}

	public static String formatThrowable(Throwable t) {
		return stackTrace(t);
	}

	public static String formatError(Throwable t) {
		return stackTrace(t);
	}

	public static String formatTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String formatStackTrace(Throwable t) {
		return stackTrace(t);
	}

	public static String traceOf(Throwable t) {
		return stackTrace(t);
	}

	public static String trace(Throwable t) {
		return stackTrace(t);
	}

	public static String a(Throwable t) {
		return stackTrace(t);
	}

	public static String exceptionText(Throwable t) {
		return stackTrace(t);
	}

	public static String errorText(Throwable t) {
		return stackTrace(t);
	}

	public static String asString(Throwable t) {
		return stackTrace(t);
	}

	public static String toText(Throwable t) {
		return stackTrace(t);
	}

	public static String wrap(Throwable t) {
		return stackTrace(t);
	}

	public static String unwrap(Throwable t) {
		// goes to the deepest cause, stopping at one that is its own cause; that cause's trace is
		// returned, not the wrapper's
		while (t != null && t.getCause() != null && t.getCause() != t)
			t = t.getCause();
		return stackTrace(t);
	}

	public static String rootCause(Throwable t) {
		return unwrap(t);
	}

	public static String frames(StackTraceElement[] trace, int skip, int depth) {
		StringBuilder sb = new StringBuilder();
		// frames skip to skip + depth - 1, each on a new line after a tab and at; a skip past the
		// end gives an empty string
		for (int i = skip; i < trace.length && i < skip + depth; i++)
			sb.append("\n\tat ").append(trace[i]);
		return sb.toString();
	}

	public static String describeCaller(StackTraceElement[] trace, int skip, int depth) {
		return frames(trace, skip, depth);
	}

	public static void logGraphics(String message, GraphicsContext3D gc, GL gl) {
		StringBuilder sb = new StringBuilder(message);
		if (gc != null)
			sb.append(" canvas=").append(gc.getCanvas3D());
		// glGetString needs the GL context current on the calling thread
		if (gl != null)
			sb.append(" vendor=").append(gl.glGetString(GL.GL_VENDOR)).append(" renderer=")
					.append(gl.glGetString(GL.GL_RENDERER)).append(" version=").append(gl.glGetString(GL.GL_VERSION));
		logger.debug(sb.toString());
	}

	public static void logContext(String message, GraphicsContext3D gc, GL gl) {
		logGraphics(message, gc, gl);
	}

	public static void dumpContext(String message, GraphicsContext3D gc, GL gl) {
		logGraphics(message, gc, gl);
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long currentTime() {
		return now();
	}

	public static long stamp() {
		return now();
	}

	public static long nextId() {
		// thread-safe; the first id is 1
		return ids.incrementAndGet();
	}

	public static long uniqueId() {
		return nextId();
	}

	public static double toSeconds(long millis) {
		return millis / 1000.0;
	}

	public static double scale(long millis) {
		return toSeconds(millis);
	}

	public static double scaleToUnit(long millis) {
		return toSeconds(millis);
	}

	/**
	 * same as toSeconds: 1500 gives 1.5
	 */
	public static double stackTrace(long millis) {
		return toSeconds(millis);
	}

	public static String formatDuration(long millis) {
		// 3723004 gives 1:02:03.004, 61500 gives 1:01.500, 1500 gives 1.500 s; hours do not wrap,
		// so 90000000 gives 25:00:00.000
		long h = millis / 3600000, m = millis / 60000 % 60, s = millis / 1000 % 60, ms = millis % 1000;
		return h > 0 ? String.format("%d:%02d:%02d.%03d", h, m, s, ms)
				: m > 0 ? String.format("%d:%02d.%03d", m, s, ms) : String.format("%d.%03d s", s, ms);
	}

	public static String formatElapsed(long millis) {
		return formatDuration(millis);
	}

	// the label followed by the time passed since the start (a time from now())
	public static String formatElapsed(String label, long start) {
		return label + formatDuration(now() - start);
	}

	public static String formatTime(long millis) {
		return formatDuration(millis);
	}

	public static String formatInterval(long from, long to) {
		return formatDuration(to - from);
	}

	public static String formatSpan(long from, long to) {
		return formatDuration(to - from);
	}

	public static String elapsedSince(long start) {
		return formatDuration(now() - start);
	}

	public static String b(long start) {
		return elapsedSince(start);
	}

	public static String elapsed(String message, long start) {
		return message + elapsedSince(start);
	}

	public static String withElapsed(String message, long start) {
		return elapsed(message, start);
	}

	public static void logElapsed(String message, long start) {
		logger.info(elapsed(message, start));
	}

	public static void logDuration(String message, long start) {
		logElapsed(message, start);
	}

	public static void timed(String message, long time) {
		// the time is shown through Date.toString, in the default time zone
		logger.info("{} [{}]", message, new java.util.Date(time));
	}

	public static void logTimed(String message, long time) {
		timed(message, time);
	}

	public static File[] findLogFiles(Path where, int count) {
		// for a regular file its directory is listed; null, or a path that is not a directory,
		// gives an empty array
		Path dir = where != null && Files.isRegularFile(where) ? where.getParent() : where;
		File[] files = dir == null ? null : dir.toFile().listFiles((d, n) -> n.endsWith(".log"));
		if (files == null)
			return new File[0];
		// newest first, by last modification
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
		// a count above the number found returns all; a negative count throws
		return Arrays.copyOf(files, Math.min(count, files.length));
	}

	public static File[] findRecentFiles(Path where, int count) {
		return findLogFiles(where, count);
	}

	public static File[] listLogFiles(String name, int count) {
		// searches the current logDirectory, matching name as a prefix
		File[] files = logDirectory.toFile().listFiles((d, n) -> n.startsWith(name) && n.endsWith(".log"));
		if (files == null)
			return new File[0];
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
		return Arrays.copyOf(files, Math.min(count, files.length));
	}
}
