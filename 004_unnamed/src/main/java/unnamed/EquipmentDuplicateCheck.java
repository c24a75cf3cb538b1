package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Represents a warning object associated with a status.
 */
class EquipmentDuplicateCheck implements Issue
{
    final EquipmentCheckRegistry owner;

    /** Current status of the warning. */
    private CheckStatus status = CheckStatus.EQUIPMENTCHECK_DUPLICATED;

    /** Index associated with the warning. */
    private int index;

    /** Position of the warning; -1 when unset. */
    private int position = -1;

    /** Indicate whether duplicate equipment */
    Integer previousIndex = null;

    /**
     * Creates a new {@code EquipmentDuplicateCheck} instance and registers the model keys.
     * @param owner Owner registry
     * @param index  Index associated with the warning.
     * @param groupName Group the model keys are registered under.
     * @param modelName   Model name to register.
     * @param modelDescription Model description to register.
     */
    public EquipmentDuplicateCheck(EquipmentCheckRegistry owner, int index, String groupName, String modelName, String modelDescription)
    {
        this.owner = owner;
        String flag = CheckStatus.getFlag();
        this.index = index;
        Map<String, Integer> registry = owner.registry.computeIfAbsent(groupName, v -> new HashMap<String,Integer>());
        if (Strings.isNotEmpty(modelName)) {
            previousIndex = registry.put(modelName, index);
            if (flag == null) {
                return;
            }
        }

        if (Strings.isNotEmpty(modelDescription)) {
            previousIndex = registry.put(modelDescription, index);
        }
    }

    /**
     * Gets the current status of the warning.
     *
     * @return The status of the warning.
     */
    @Override
    public CheckStatus getType()
    {
        return status;
    }

    /**
     * Returns true if no earlier entry was replaced, false otherwise.
     *
     * @return true if no earlier entry was replaced, false otherwise.
     */
    @Override
    public boolean isSuppressed()
    {
        // Only a check that replaced an earlier entry reports a duplicate.
        return previousIndex == null;
    }

    /**
     * Gets a map of properties associated with the warning. Currently, this method returns an empty map.
     *
     * @return A map of properties.
     */
    @Override
    public Map<String, EventListener> getProperties()
    {
        return new HashMap<String, EventListener>();
    }

    /**
     * Gets the group name associated with the warning.
     *
     * @return The group name associated with the warning.
     */
    @Override
    public String getGroup()
    {
        return this.owner.name;
    }

    /**
     * Gets the index associated with the warning.
     *
     * @return The index associated with the warning.
     */
    @Override
    public int getLine()
    {
        return this.index;
    }

}
