package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * ReportItem variant indicating a line check that completed and found two equipment items.
 */
public class LineCheckDoneWithTwoEquipment implements ReportItem {

    /** State marker for a line check that found two equipment entries. */
    private Category2 state = Category2.LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT;

    /** Display name of the entry. */
    private String name;

    /** Associated numeric code for the report entry. */
    private int code;

    /** Index used for ordering duplicates. */
    private int index;

    /** Primary equipment identifier (if any). */
    private String equipment;

    /** Secondary equipment identifier (if any). */
    private String secondEquipment;

    /** Tertiary equipment identifier (if any). */
    private String thirdEquipment;

    /**
     * Instantiates a line check report item for situations where two equipment entries were detected.
     *
     * @param name display name of the entry
     * @param code numeric report code
     * @param equipment first equipment identifier
     * @param secondEquipment second equipment identifier
     * @param thirdEquipment third equipment identifier
     */
    public LineCheckDoneWithTwoEquipment(String name, int code, String equipment, String secondEquipment, String thirdEquipment) {
        Checks3[] pool = Category2.getChecks();

        this.index = -1;
        this.equipment = "";
        this.secondEquipment = "";
        this.thirdEquipment = "";

        this.name = name;
        this.code = code;
        if (Strings.isNotEmpty(equipment))
            this.equipment = equipment;
        if (Strings.isNotEmpty(secondEquipment))
            this.secondEquipment = secondEquipment;
        if (Strings.isNotEmpty(thirdEquipment))
            this.thirdEquipment = thirdEquipment;

        if (Checks3.isPoolEnabled()) {
            Category2.setChecks(new Checks3[3]);
        }
    }

    /**
     * Returns the report item category.
     *
     * @return the {@link Category2} representing this entry
     */
    @Override
    public Category2 getType() {
        return state;
    }

    /**
     * Returns whether the report entry should be hidden in the UI.
     *
     * @return {@code true} when the entry should remain hidden
     */
    @Override
    public boolean isHidden() {
        boolean empty = false;
        if (equipment.equals(equipmentMarker)) {
            if (Strings.isNotEmpty(secondEquipment) && Strings.isNotEmpty(thirdEquipment)) {
                empty = true;
            }
        }
        return (!Strings.isEmpty(equipment) && empty) ? false : true;
    }

    /**
     * Returns the listeners associated with this report item (currently none).
     *
     * @return map of listeners keyed by identifier
     */
    @Override
    public Map<String, EventListener> getListeners() {
        Map<String, EventListener> listeners = new HashMap<>();
        return listeners;
    }

    /**
     * Returns the logical group identifier.
     *
     * @return group name
     */
    @Override
    public String getGroup() {
        return name;
    }

    /**
     * Returns the numeric code for this item.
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
                    key = 54;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 123;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (100 ^ key));
            index++;
        } while (index < chars.length);
        equipmentMarker = new String(chars).intern();
    }
}
