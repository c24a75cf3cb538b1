package unnamed;

public final class RuntimeOptions {

    // off unless set for a debugging run
    private static volatile boolean flag;
    /**
     * Volatile, so a read sees the latest write made on any thread.
     */
    private static volatile boolean enabled;

    private RuntimeOptions() {
    }

    public static boolean isFlagSet() {
        return flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
