package unnamed;

// one named value that an event carries, as text
public class MetaValue {

    private final String key;
    private final String value;

    /**
     * Both parts are kept as given, null included.
     */
    public MetaValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
