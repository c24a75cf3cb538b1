package unnamed;

public final class Actions {
    public static final double MARGIN = 0.05;
    public static final double TOLERANCE = 1.0e-3;

    /**
     * Nothing in this class assigns this field, so getSettings returns null unless it is set some
     * other way.
     */
    private static Settings4[] settings;

    private Actions() {
    }

    public static Settings4[] getSettings() {
        return settings;
    }
}
