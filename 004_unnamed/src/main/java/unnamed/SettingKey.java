package unnamed;

public enum SettingKey {
    // the settings property AppContext2.setProjectPath writes
    PROJECT_PATH("projectPath");

    private final String key;

    SettingKey(String key) {
        // This text is the stored settings name, not the constant's name.
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
