/*
 * Holds one mutable value and a fixed key for listener delivery, with a tag shared by all events.
 */
package unnamed;

public class KeyValueEvent {
    private Object key;
    private Object value;
    /**
     * For {@link KeyValueListener#onEvent(KeyValueEvent)}
     */
    public KeyValueEvent(Object eventHit, Object matchSetActivatedEvent) {
        String currentTag = getTag();
        value = eventHit;
        key = matchSetActivatedEvent;
        if (currentTag == null) {
            Tools.log("");
        }
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    static {
        if  (getTag() == null) setTag("");
    }

    private static String tag;

    public static void setTag(String tag) {
        KeyValueEvent.tag = tag;
    }

    public static String getTag() {
        return tag;
    }
}
