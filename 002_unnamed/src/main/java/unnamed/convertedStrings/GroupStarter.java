package unnamed.convertedStrings;

public final class GroupStarter {
    private GroupStarter() {
    }

    public static String message() {
        // Never null; the message is always the same empty text.
        return "";
    }
}
