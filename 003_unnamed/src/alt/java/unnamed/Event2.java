/*
 * Carries an event's type, source and Settings2 data, with setters that return the event for
 * chaining and an active flag that a listener can clear to stop Interactive.dispatch from passing
 * it on.
 */
package unnamed;

/**
 * Describes an event fired by an {@link Interactive} object.
 */
public class Event2 {
    private EventType type;
    private Interactive source;
    private boolean active = true;
    private Settings2 data;

    public boolean isActive() {
        return active;
    }

    public EventType getType() {
        return type;
    }

    public Event2 setType(EventType type) {
        this.type = type;
        return this;
    }

    public Interactive getSource() {
        return source;
    }

    public Event2 setSource(Interactive source) {
        this.source = source;
        return this;
    }

    public Settings2 getData() {
        return data;
    }

    public Event2 setData(Settings2 data) {
        this.data = data;
        return this;
    }

    public Event2(EventType type, Interactive source, Settings2 data) {
        this.type = type;
        this.source = source;
        this.data = data;
    }

    public Event2(EventType type, Interactive source) {
        // Supplies a new Settings2, so an event built without data has non-null data until setData
        // replaces it.
        this(type, source, new Settings2());
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }
}
