package unnamed;

public enum TransformMode {
    DEFAULT,
    TRANSLATE,
    ROTATE;

    // While these stay null, the callers' loops run their first pass before testing their bound.
    private static Checks[] checks;
    private static String name;

    public static Checks[] getChecks() {
        return checks;
    }

    /**
     * These fields are static, so every constant shares the same checks and name.
     */
    public static void setChecks(Checks[] value) {
        checks = value;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String value) {
        name = value;
    }

    /**
     * marker and controlFlag both return the name set through setName.
     */
    public static String marker() {
        return name;
    }

    public static String controlFlag() {
        return name;
    }
}
