package unnamed;

import org.apache.logging.log4j.Logger;

final class APP {
	/**
	 * The shared Log logger under a shorter name; stackTrace forwards to Log as well.
	 */
	static final Logger logger = Log.logger;

	private APP() {
	}

	static String stackTrace(Throwable t) {
		return Log.stackTrace(t);
	}
}
