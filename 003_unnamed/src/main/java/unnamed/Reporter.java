package unnamed;

import java.util.function.BiConsumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public interface Reporter extends WorkLogger {

	/**
	 * LOG and DEFAULT are one instance logging at info; errors logs plain reports at error
	 */
	Reporter LOG = new LogReporter(false);
	Reporter DEFAULT = LOG;
	Reporter errors = new LogReporter(true);

	void report(String msg, Object... args);

	void report(Throwable throwable, String msg, Object... args);

	default void info(String msg) {
		report(msg);
	}

	// the control that watches the job it reports on: the reporter itself (as 004 PageControl.getControl)
	default Reporter getWatcher() {
		return this;
	}

	default void note(String msg) {
		report(msg);
	}

	// a titled note: the title, then the message
	default void note(String title, Messages message) {
		report(title + " " + message.getText());
	}

	default void info(Messages msg) {
		info(msg.getText());
	}

	default void note(Messages msg) {
		note(msg.getText());
	}

	default void warn(String msg) {
		// the defaults send warnings and errors through report, so they take the reporter's report
		// level; LogReporter overrides both
		warning(msg);
	}

	default void reportError(Exception e) {
		logException(e);
	}

	// a task's error handler: the error reported (BackgroundTask2.getErrorHandler answers the task's reporter)
	default void handle(Exception e) {
		reportError(e);
	}

	default void warning(String msg) {
		report(msg);
	}

	default void error(String msg) {
		report(msg);
	}

	default void errorWithCause(String msg, Throwable cause) {
		report(cause, msg);
	}

	default void addError(String msg) {
		report(msg);
	}

	default void addInfo(String msg) {
		report(msg);
	}

	default void addException(Throwable throwable) {
		logException(throwable);
	}

	default void fail(String msg) {
		report(msg);
	}

	default void write(String msg) {
		report(msg);
	}

	// a message under a section name: the section, then the message
	default void write(String section, String msg) {
		report(section + " " + msg);
	}

	default void exception(Exception e) {
		logException(e);
	}

	default void logException(Throwable throwable) {
		// String.valueOf turns a missing message into the text "null"
		report(throwable, String.valueOf(throwable.getMessage()));
	}

	default void begin(String title) {
		report(title);
	}

	default void setTitle(String title) {
		report(title);
	}

	default void setSubtitle(String subtitle) {
		report(subtitle);
	}

	default void setMessage(String message) {
		report(message);
	}

	default void setStatus(String status) {
		report(status);
	}

	// a reporter without a progress display has nothing to show for these
	default void setProgress(float progress) {
	}

	default void setRunning(boolean running) {
	}

	default void finish() {
	}

	// reports are written as they come: nothing is held back
	default void flush() {
	}

	/**
	 * by default setProgress does nothing, so only the message is reported
	 */
	default void accept(float progress, String message) {
		setProgress(progress);
		report(message);
	}

	// a reporter whose progress and its message go to the consumer, its other reports to this one
	default Reporter wrap(BiConsumer<Float, String> progress) {
		Reporter outer = this;
		return new Reporter() {
			@Override
			public void report(String msg, Object... args) {
				outer.report(msg, args);
			}

			@Override
			public void report(Throwable throwable, String msg, Object... args) {
				outer.report(throwable, msg, args);
			}

			@Override
			public void accept(float value, String message) {
				progress.accept(value, message);
			}
		};
	}

	final class LogReporter implements Reporter {
		private static final Logger LOGGER = LogManager.getLogger(Reporter.class);
		private final boolean asError;

		LogReporter(boolean asError) {
			this.asError = asError;
		}

		@Override
		public void report(String msg, Object... args) {
			if (asError) {
				// Log4j fills {} placeholders in msg from args
				LOGGER.error(msg, args);
			} else {
				LOGGER.info(msg, args);
			}
		}

		@Override
		public void report(Throwable throwable, String msg, Object... args) {
			// always at error level and with the stack trace, whatever asError says
			LOGGER.error(LOGGER.getMessageFactory().newMessage(msg, args).getFormattedMessage(), throwable);
		}

		@Override
		public void error(String msg) {
			// error and warning log at their own level whatever asError says
			LOGGER.error(msg);
		}

		@Override
		public void warning(String msg) {
			LOGGER.warn(msg);
		}
	}
}
