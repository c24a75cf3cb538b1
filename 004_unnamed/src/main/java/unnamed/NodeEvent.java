package unnamed;

public class NodeEvent extends PropertyMap {
    /**
     * The event is its own property map, so both getters return this object.
     */
    public PropertyMap getProperties() {
        return this;
    }

    // the values the sender put in the event: the event itself
    public PropertyMap getData() {
        return this;
    }
}
