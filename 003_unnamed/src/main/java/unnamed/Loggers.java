package unnamed;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Loggers {

	// a reporter that writes what a job reports to the log of the given name
	public static Reporter createLogger(String name) {
		// LogManager returns the same logger for the same name, so reporters with equal names
		// share one logger.
		final Logger logger = LogManager.getLogger(name);
		return new Reporter() {
			@Override
			public void report(String msg, Object... args) {
				// The args fill {} placeholders in msg.
				logger.info(msg, args);
			}

			@Override
			public void report(Throwable throwable, String msg, Object... args) {
				// The message is formatted with the logger's own factory, so placeholders render
				// as in report(msg, args). The throwable is passed on, so its stack trace is
				// logged too.
				logger.error(logger.getMessageFactory().newMessage(msg, args).getFormattedMessage(), throwable);
			}

			@Override
			public void error(String msg) {
				logger.error(msg);
			}

			@Override
			public void warning(String msg) {
				logger.warn(msg);
			}
		};
	}
}
