package unnamed;

public final class StringTools {
    private StringTools() {
    }

    public static boolean isEmpty(String s) {
        // Null counts as empty; a string of spaces does not.
        return s == null || s.isEmpty();
    }
}
