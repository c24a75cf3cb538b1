package unnamed;

/**
 * A static holder; the field is volatile, so an update is seen by other threads' current().
 */
public final class SessionState {

    // While this stays null, the callers' loops run their first pass before testing their bound.
    private static volatile String marker;

    private SessionState() {
    }

    public static String current() {
        return marker;
    }

    public static void update(String value) {
        marker = value;
    }
}
