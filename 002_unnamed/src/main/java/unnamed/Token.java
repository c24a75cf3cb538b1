package unnamed;

public final class Token {

    private static Token[] tokens;

    private Token() {
    }

    /**
     * Hands out the shared array itself, which is null while nothing has set it.
     */
    public static Token[] current() {
        return tokens;
    }
}
