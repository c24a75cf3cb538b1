package unnamed;

public enum BuildFlavor {
    DESKTOP,
    TOUCH_SCREEN;

    /**
     * Read once when the class loads, so later changes to the property are not seen.
     */
    private static final BuildFlavor current = parse(System.getProperty("build.flavor"));

    private static BuildFlavor parse(String value) {
        for (BuildFlavor flavor : values()) {
            // equalsIgnoreCase(null) is false, so a missing or unknown value falls back to
            // DESKTOP.
            if (flavor.name().equalsIgnoreCase(value)) {
                return flavor;
            }
        }
        return DESKTOP;
    }

    public boolean isEnabled() {
        return this == current;
    }
}
