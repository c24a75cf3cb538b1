package unnamed;

import java.util.Map;

// what happened on an image canvas (the canvas, the point, the button state), as the canvas tells its selection listeners
public class CanvasEvent {

    private final Map<Object, Object> properties;

    public CanvasEvent(Map<Object, Object> properties) {
        this.properties = properties;
    }

    // the map the canvas filled, as the map type the listener reads it with
    @SuppressWarnings("unchecked")
    public <M extends Map<Object, Object>> M getProperties() {
        // Unchecked: asking for a map class the canvas did not fill fails with ClassCastException
        // where the result is assigned.
        return (M) properties;
    }
}
