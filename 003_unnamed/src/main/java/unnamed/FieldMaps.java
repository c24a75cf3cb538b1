package unnamed;

import java.util.Map;

public class FieldMaps {

    // keeps a numeric field value as text under its key; a missing value leaves the key out
    public static void putValue(PropertyKey key, Double value, Map<PropertyKey, String> values) {
        if (value == null) {
            values.remove(key);
        } else {
            // Double.toString stores 2 as "2.0" and very large or small values in E notation.
            values.put(key, value.toString());
        }
    }
}
