package unnamed;

public enum Severity2 {
    /**
     * label(), getName(), getCode() and getLevel() all return this same label; WARN's is
     * "Warning".
     */
    INFO("Info"),
    WARN("Warning"),
    ERROR("Error");

    private final String label;

    Severity2(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public String getName() {
        return label;
    }

    public String getCode() {
        return label;
    }

    public String getLevel() {
        return label;
    }
}
