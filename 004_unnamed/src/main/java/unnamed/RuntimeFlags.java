package unnamed;

// Switches read at run time; all are off unless set.
public final class RuntimeFlags {
    public static boolean debug;
    private static boolean primary;
    private static boolean quiet;
    private static boolean fast;
    private static String value;
    private static int[] guards;
    private static String[] flags;

    private RuntimeFlags() {
    }

    /**
     * True once any flag array exists, even an empty one.
     */
    public static boolean isEnabled() {
        return flags != null;
    }

    public static boolean enabled() {
        return isEnabled();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isQuiet() {
        return quiet;
    }

    public static boolean isFast() {
        return fast;
    }

    public static boolean primary() {
        return primary;
    }

    /**
     * active() and primary() both read this one field, and setActive() forwards here.
     */
    public static void set(boolean enabled) {
        primary = enabled;
    }

    public static boolean active() {
        return primary;
    }

    public static void setActive(boolean enabled) {
        set(enabled);
    }

    public static String getValue() {
        return value;
    }

    /**
     * Same field as getValue(), so the tag and the value are always the same string.
     */
    public static String getTag() {
        return value;
    }

    public static int[] get() {
        return guards;
    }

    public static String[] current() {
        return flags;
    }

    public static String[] getFlags() {
        return flags;
    }
}
