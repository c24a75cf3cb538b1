package unnamed;

public final class TimeLog {

    private TimeLog() {
    }

    // logs the message with the milliseconds passed since start
    public static void logElapsed(String message, long start) {
        // The message is joined straight to the number, so it should end with a space or
        // separator.
        Log.logger.info(message + (System.currentTimeMillis() - start) + " ms");
    }
}
