package unnamed;

public class ConsoleLogger implements Callback, WorkLogger {
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public static final ConsoleLogger INSTANCE = new ConsoleLogger();

    @Override
    public void handle(Result result) {
        // Results and info go to standard output, errors and stack traces to standard error.
        // finish flushes both.
        System.out.println(result);
    }

    @Override
    public void info(String message) {
        System.out.println(message);
    }

    @Override
    public void error(String message) {
        System.err.println(message);
    }

    @Override
    public void logException(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void finish() {
        System.out.flush();
        System.err.flush();
    }
}
