package unnamed;

public class ParseError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int lineNumber;

    public ParseError(String message, int lineNumber) {
        super(message);
        this.lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String getMessage() {
        // The line number leads the message, as in 12: unexpected token.
        return lineNumber + ": " + super.getMessage();
    }
}
