package unnamed;

public enum ErrorKind {
    UNDEFINED("Error"),
    SYNTAX("Syntax error"),
    UNEXPECTED_TOKEN("Unexpected token"),
    UNEXPECTED_END("Unexpected end of input"),
    UNKNOWN_SYMBOL("Unknown symbol"),
    TYPE_MISMATCH("Type mismatch");

    /**
     * The label is the text shown for a kind. name() stays the constant's identifier.
     */
    private final String label;

    ErrorKind(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
