package unnamed;

public enum SettingsType {
    /**
     * Each constant names the file that its settings are kept in.
     */
    MYP("settings.myp"),
    SITE_MYP("site.myp");

    private final String fileName;

    SettingsType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
