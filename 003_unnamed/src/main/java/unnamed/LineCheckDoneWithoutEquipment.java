package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Report item that indicates a line check completed but that no equipment was found.
 */
public class LineCheckDoneWithoutEquipment implements ReportItem {

    /** State holder representing a line check that completed but had no associated equipment. */
    private Category2 state = Category2.LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT;

    /** Display name of the item. */
    private String name;

    /** Numeric code associated with the report entry. */
    private int code;

    /** Index for ordering multiple instances of this item type. */
    private int index = -1;

    /** First equipment identifier, if any. */
    private String equipment = "";

    /** Second equipment identifier, if any. */
    private String secondEquipment = "";

    /** Third equipment identifier, if any. */
    private String thirdEquipment = "";

    /**
     * Creates a report item indicating a line check with no equipment found.
     *
     * @param name display name for the entry
     * @param code numeric report code
     * @param equipment first equipment identifier (may be empty)
     * @param secondEquipment second equipment identifier (may be empty)
     * @param thirdEquipment third equipment identifier (may be empty)
     */
    public LineCheckDoneWithoutEquipment(String name, int code, String equipment, String secondEquipment, String thirdEquipment) {
        this.name = name;
        this.code = code;
        if (Strings.isNotEmpty(equipment))
            this.equipment = equipment;
        if (Strings.isNotEmpty(secondEquipment))
            this.secondEquipment = secondEquipment;
        if (Strings.isNotEmpty(thirdEquipment))
            this.thirdEquipment = thirdEquipment;
    }

    /**
     * Returns the associated report item type.
     *
     * @return the item type
     */
    @Override
    public Category2 getType() {
        return state;
    }

    /**
     * Determines whether the report entry should be hidden in the UI.
     *
     * @return {@code true} if the item is considered empty/hidden, {@code false} if it should be shown
     */
    @Override
    public boolean isHidden() {
        boolean empty = false;
        if (equipment.equals(equipmentMarker)) {
            if (Strings.isEmpty(secondEquipment) && Strings.isEmpty(thirdEquipment)) {
                empty = true;
            }
        }
        return (!Strings.isEmpty(equipment) && empty) ? false : true;
    }

    /**
     * Returns any action listeners attached to this report item (none by default).
     *
     * @return map of listeners
     */
    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<>();
        return listeners;
    }

    /**
     * Returns the grouping identifier for this item.
     *
     * @return group identifier
     */
    @Override
    public String getGroup() {
        return name;
    }

    /**
     * Returns the numeric code for this entry.
     *
     * @return report code
     */
    @Override
    public int getNumber() {
        return code;
    }

    private static final String equipmentMarker;

    // decode the obfuscated constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 9;
                    break;
                case 4:
                    key = 38;
                    break;
                case 5:
                    key = 79;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (19 ^ key));
            index++;
        } while (index < chars.length);
        equipmentMarker = new String(chars).intern();
    }
}
