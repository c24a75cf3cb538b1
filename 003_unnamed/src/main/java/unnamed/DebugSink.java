package unnamed;

public enum DebugSink {
    /**
     * One shared instance; it logs at debug level, as DebugLog does.
     */
    INSTANCE;

    // debug output of the solvers
    public void log(String message) {
        Log.logger.debug(message);
    }
}
