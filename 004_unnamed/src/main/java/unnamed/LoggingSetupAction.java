package unnamed;

import org.apache.logging.log4j.Logger;

public class LoggingSetupAction {
	/**
	 * This field starts null, and nothing here assigns it.
	 */
	public static Logger logger;
}
