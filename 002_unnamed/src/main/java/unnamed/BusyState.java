package unnamed;

public final class BusyState {
    private static boolean busy;
    /**
     * since starts when the class loads, so the time before the first setBusy counts as idle.
     */
    private static long since = System.currentTimeMillis();
    private static long busyTime;
    private static long idleTime;

    private BusyState() {
    }

    public static synchronized void setBusy(boolean value) {
        long now = System.currentTimeMillis();
        // The span since the last change goes to the state that is ending; setting the same value
        // again only splits the span.
        if (busy)
            busyTime += now - since;
        else
            idleTime += now - since;
        since = now;
        busy = value;
    }

    public static void set(boolean value) {
        setBusy(value);
    }

    public static synchronized long getBusyTime() {
        // The running span counts toward whichever state is current, without changing it.
        return busyTime + (busy ? System.currentTimeMillis() - since : 0);
    }

    public static synchronized long getIdleTime() {
        return idleTime + (busy ? 0 : System.currentTimeMillis() - since);
    }

    public static String format(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap; e.g. 3723456 ms gives 1:02:03.456.
        return String.format("%d:%02d:%02d.%03d", seconds / 3600, (seconds / 60) % 60, seconds % 60, millis % 1000);
    }

    public static String format(String label, long startMillis) {
        return label + format(System.currentTimeMillis() - startMillis);
    }

    public static void reportElapsed(String label, long startMillis) {
        Log.logger.info(format(label, startMillis));
    }
}
