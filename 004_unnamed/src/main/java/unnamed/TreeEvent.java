package unnamed;

public class TreeEvent extends PropertyMap {
    /**
     * The event is its own property map, so this returns the same object, not a copy.
     */
    public PropertyMap getProperties() {
        return this;
    }
}
