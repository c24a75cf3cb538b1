package unnamed;

/**
 * Progress notification; carries the sender's state values.
 */
public class ProgressEvent {

    private final PropertyMap properties;

    public ProgressEvent(PropertyMap properties) {
        this.properties = properties;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public PropertyMap getValues() {
        return properties;
    }
}
