package unnamed;

// a text of the message table, given by its key
public class MessageKey extends Messages {

    public MessageKey(String key) {
        super(key);
    }

    @Override
    public String getText() {
        // Read on each call, so a locale change shows at once; a missing key shows as itself.
        return Messages2.get(getKey());
    }
}
