package unnamed;

public class MessageFormatter {
    public static String format(String key, Object[] args) {
        // Only passes through to Messages.format.
        return Messages.format(key, args);
    }
}
