package unnamed;

public class TemplateSyntaxException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int line;

    public TemplateSyntaxException(String message, int line) {
        super(message);
        this.line = line;
    }

    public int getLine() {
        return line;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (line " + line + ")";
    }
}
