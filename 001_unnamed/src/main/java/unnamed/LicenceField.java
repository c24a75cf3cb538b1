package unnamed;

public class LicenceField {
    /**
     * setSettings stores the caller's array reference as is, so later changes to that array show
     * here.
     */
    private static Settings3[] settings;

    private LicenceField() {
    }

    public static Settings3[] settings() {
        return settings;
    }

    public static void setSettings(Settings3[] value) {
        settings = value;
    }
}
