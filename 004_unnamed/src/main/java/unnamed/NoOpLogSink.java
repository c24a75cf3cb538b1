package unnamed;

/**
 * A silent {@link LogSink} that discards all output.
 */
public class NoOpLogSink implements LogSink {

    @Override
    public void error(String format, Object... args) {

    }

    @Override
    public void error(Throwable t, String message, Object... args) {

    }
}
