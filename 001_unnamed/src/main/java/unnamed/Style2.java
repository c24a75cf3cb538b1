package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Style properties of a node, by name.
 */
public class Style2 extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public void set(String name, String value) {
        // A null value removes the property, so set never stores null.
        if (value == null) {
            remove(name);
        } else {
            put(name, value);
        }
    }

    public Set<Map.Entry<String, String>> getEntries() {
        return entrySet();
    }

    public void merge(Style2 other) {
        if (other != null) {
            // Values of other win for equal names; a null other changes nothing.
            putAll(other);
        }
    }
}
