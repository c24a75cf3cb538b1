package unnamed;

public enum MessageLevel {
    ERROR("error"),
    WARNING("warning"),
    INFO("info"),
    QUESTION("question");

    private final String value;

    MessageLevel(String value) {
        this.value = value;
    }

    /**
     * The lower-case name, apart from the constant's name().
     */
    public String value() {
        return value;
    }
}
