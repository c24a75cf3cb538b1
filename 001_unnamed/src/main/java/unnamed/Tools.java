package unnamed;

final class Tools {

    private static final Tools INSTANCE = new Tools();

    private Tools() {
    }

    static Tools getInstance() {
        // The instance is handed out only while trace logging is on; otherwise callers get null.
        return Log.verbose.isTraceEnabled() ? INSTANCE : null;
    }

    static void log(String message) {
        Log.verbose.trace(message);
    }
}
