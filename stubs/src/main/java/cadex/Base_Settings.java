// Stand-in for the cadex CAD kernel, which no registry serves: the kernel's global settings.
package cadex;

import java.util.EnumMap;
import java.util.Map;

public class Base_Settings {
    public enum Id {
        UseExceptions
    }

    private static final Base_Settings DEFAULT = new Base_Settings();
    private final Map<Id, Object> values = new EnumMap<>(Id.class);

    public static Base_Settings Default() {
        return DEFAULT;
    }

    public void SetValue(Id id, boolean value) {
        values.put(id, value);
    }
}
