package unnamed;

/**
 * Nothing here fixes the order of the calls or when finish comes.
 */
public interface WorkLogger {

    void info(String message);

    void error(String message);

    void logException(Throwable e);

    void finish();
}
