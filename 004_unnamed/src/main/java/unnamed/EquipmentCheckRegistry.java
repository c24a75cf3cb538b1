package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered equipment to check for duplication
 */
public class EquipmentCheckRegistry {
    String name;
    /** Registered model keys per group, mapped to the index that registered them */
    Map<String, Map<String, Integer>> registry;

    /** Create registry with a name */
    public EquipmentCheckRegistry(String name) {
        this.name = name;
        this.registry = new HashMap<>();
    }

    /** Create new check against registry */
    public Issue createCheck(int index, String group, String modelName, String modelDescription) {
        return new EquipmentDuplicateCheck(this,index, group, modelName, modelDescription);
    }
}
