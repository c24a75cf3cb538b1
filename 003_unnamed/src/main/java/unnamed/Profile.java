package unnamed;

public abstract class Profile {

    // the guards of the callers; in normal use comparisons run and the first-pass flag stays off
    private static volatile boolean enabled = true;
    /**
     * Both flags are private and never assigned after their start values, so enabled stays true
     * and notTesting false.
     */
    private static volatile boolean notTesting;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !enabled;
    }

    public static boolean isNotTesting() {
        return notTesting;
    }

    public abstract MenuContent getTarget();

    public abstract ClashMode getMode();

    public abstract void toggleMode();

    public abstract Object getProperty(String id, String... args);
}
