package common;

public final class Vector3 {

    // While this stays null, the callers' loops run their first pass before testing their bound.
    private static String[] names;

    private Vector3() {
    }

    /**
     * This returns the field itself. Nothing in this class assigns it.
     */
    public static String[] names() {
        return names;
    }
}
