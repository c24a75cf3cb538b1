package unnamed;

// a text of the message table, given by its key
public class MessageKey {

    private final String key;

    public MessageKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return Messages2.get(key);
    }
}
