package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries the properties that changed, by name.
 */
public class PropertyEvent {

    private final Map<String, Object> properties = new HashMap<>();

    public void setProperty(String name, Object value) {
        // A repeated name keeps only the last value, and getValue gives null both for an absent
        // name and a null value.
        properties.put(name, value);
    }

    public Object getValue(String name) {
        return properties.get(name);
    }
}
