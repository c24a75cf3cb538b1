package unnamed;

public class ValueEvent {
    private DesignObject source;
    private Object value = null;
    private EventCallback callback;

    public DesignObject getSource() {
        return source;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public EventCallback getCallback() {
        return callback;
    }

    public ValueEvent(DesignObject source, EventCallback callback) {
        this.source = source;
        this.callback = callback;
    }
}
