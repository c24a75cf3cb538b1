package unnamed;

public enum Severity {
    /**
     * value() returns these lowercase strings, not the constant names.
     */
    ERROR("error"),
    WARNING("warning"),
    INFO("info"),
    QUESTION("question");

    private final String value;

    Severity(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
