package unnamed;

import java.io.PrintStream;
import java.nio.file.Path;

// console output: messages to standard output, problems to standard error, both into the log
public class Console2 {
	public static final Console2 instance = new Console2(System.out);
	public static final Console2 errors = new Console2(System.err);
	/**
	 * The same object as instance under another name, not a second console.
	 */
	public static final Console2 INSTANCE = instance;

	private final PrintStream out;

	private Console2(PrintStream out) {
		this.out = out;
	}

	public void println(String text) {
		// Writes to the stream only, while log and report also record the text.
		out.println(text);
	}

	// one message a line
	public void print(String text) {
		println(text);
	}

	public void log(String text) {
		Log.logger.info(text);
		out.println(text);
	}

	public void report(String message, Path path) {
		// The path is appended with no separator, so the message has to end with its own.
		Log.logger.error(message + path);
		out.println(message + path);
	}
}
