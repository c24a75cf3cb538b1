package unnamed.convertedStrings;

public final class GroupGen0 {
    private GroupGen0() {
    }

    public static String message() {
        // Never null; the message is always the same empty text.
        return "";
    }
}
