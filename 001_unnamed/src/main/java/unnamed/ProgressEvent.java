package unnamed;

/**
 * Progress notification; carries the sender's state values, a message and whether it reports an error.
 */
public class ProgressEvent {

    private final PropertyMap properties;
    private final String message;
    private final boolean error;

    public ProgressEvent(PropertyMap properties, String message, boolean error) {
        this.properties = properties;
        this.message = message;
        this.error = error;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /**
     * getValues and getProperties return the same map, and it is the event's own map, not a copy.
     */
    public PropertyMap getValues() {
        return properties;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }
}
