/*
 * Carries either a bare value or a source DesignObject with a DetectionEventType callback. With
 * the second constructor the value stays null until setValue is called, and with the first the
 * source and callback stay null.
 */
package unnamed;

public class ValueEvent {
    private DesignObject source;
    private Object value = null;
    private DetectionEventType callback;

    public DesignObject getSource() {
        return source;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public DetectionEventType getCallback() {
        return callback;
    }

    public ValueEvent(Object value) {
        this.value = value;
    }

    public ValueEvent(DesignObject source, DetectionEventType callback) {
        this.source = source;
        this.callback = callback;
    }
}
