package unnamed;

import java.util.HashMap;
import java.util.Map;

class SlotRegistry {
    final String name;
    /**
     * Plain HashMaps: callers on several threads must lock themselves.
     */
    final Map<String, Map<String, Integer>> entries = new HashMap<>();

    SlotRegistry(String name) {
        this.name = name;
    }
}
