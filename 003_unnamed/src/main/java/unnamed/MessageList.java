package unnamed;

import java.text.MessageFormat;

// a message of the message table, given by its key
public class MessageList {

    private final String key;

    public MessageList(String key) {
        this.key = key;
    }

    public static String format(String key, Object[] args) {
        // The table text is a MessageFormat pattern: {0} takes args[0], and apostrophes quote.
        return MessageFormat.format(Messages2.get(key), args);
    }

    @Override
    public String toString() {
        return Messages2.get(key);
    }
}
