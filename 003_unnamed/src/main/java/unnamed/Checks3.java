package unnamed;

public class Checks3 {
    /**
     * Only enabled has a setter here; the other three flags keep their default false.
     */
    private static boolean poolEnabled;
    private static boolean enabled;
    private static boolean poolReady;
    private static boolean ready;

    public static boolean isPoolEnabled() {
        return poolEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isPoolReady() {
        return poolReady;
    }

    public static boolean isReady() {
        return ready;
    }
}
