package unnamed;

public class ConfigKeys {
    /**
     * volatile so that every thread sees a change at once.
     */
    private static volatile boolean active = true;

    public static boolean getActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static String getAliasName() {
        // Empty when the user name property is unset.
        return System.getProperty("user.name", "");
    }
}
