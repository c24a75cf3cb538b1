package unnamed;

public final class TextChecks {

    private TextChecks() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Null, empty and whitespace-only text all count as empty.
        return text == null || text.toString().trim().isEmpty();
    }
}
