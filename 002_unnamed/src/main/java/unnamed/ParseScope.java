package unnamed;

/**
 * An opened scope: its keyword and the line it was opened on.
 */
public class ParseScope {

    private final Keyword type;
    private final int line;

    public ParseScope(Keyword type, int line) {
        this.type = type;
        this.line = line;
    }

    public Keyword getType() {
        return type;
    }

    public int getLine() {
        return line;
    }
}
