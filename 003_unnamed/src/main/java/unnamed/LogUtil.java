package unnamed;

import org.apache.logging.log4j.Logger;

public final class LogUtil {
    public static final Logger LOGGER = Log.logger;
    /**
     * Both names refer to the same logger.
     */
    public static final Logger logger = Log.logger;

    private LogUtil() {
    }

    public static void log(String message) {
        // Messages go out at info level.
        logger.info(message);
    }

    public static String describe(Throwable t) {
        return Log.describe(t);
    }

    public static String stackTrace(Throwable t) {
        return Log.stackTrace(t);
    }
}
