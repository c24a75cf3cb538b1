package unnamed;

public enum Bootstrap {
    UNKNOWN, READY, FAILED;

    private static volatile Bootstrap current = UNKNOWN;
    private static volatile String applicationName;

    public static synchronized void initialize(String name) {
        // Once READY, later calls change nothing, even with a null name. A FAILED start can be
        // retried.
        if (current == READY) {
            return;
        }
        applicationName = name;
        // The name is stored even when it is null, so FAILED comes with a null name.
        current = name == null ? FAILED : READY;
    }

    public static Bootstrap current() {
        return current;
    }

    public static String getApplicationName() {
        return applicationName;
    }
}
