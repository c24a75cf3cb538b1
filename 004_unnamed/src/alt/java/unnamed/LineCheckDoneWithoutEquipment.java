/*
 * Represents one line-check issue in the done-without-equipment state, built from a group name, a
 * line number and up to three equipment strings. The constructor first calls CheckStatus.getToken,
 * then fills the fields. It sets the shared CheckStatus token only when Configuration.current()
 * returns an object. isSuppressed compares the first equipment string with a constant decoded at
 * class load and requires both further strings to be absent. The other accessors return the stored
 * values as given.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Issue for a line check in state {@link CheckStatus#LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT}.
 */
public class LineCheckDoneWithoutEquipment implements Issue {
    /**
     * Decoded once during class initialisation and used only by the equality test in isSuppressed.
     */
    private static final String EQUIPMENT_MARKER = decode("");

    private CheckStatus state;

    private String name;
    private int number;
    private int idx = -1;

    private String equipment;
    private String secondEquipment;
    private String thirdEquipment;

    /**
     * Constructor.
     * @param name the group the issue belongs to
     * @param no   the line of the issue
     */
    public LineCheckDoneWithoutEquipment(String name, int no, String equipment, String secondEquipment, String thirdEquipment) {
        CheckStatus.getToken();
        state = CheckStatus.LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT;
        // Null or empty arguments keep these empty defaults, so no equipment field is ever null
        // when isSuppressed runs.
        this.equipment = "";
        this.secondEquipment = "";
        this.thirdEquipment = "";
        this.name = name;
        number = no;

        if (Strings.isNotEmpty(equipment)) {
            this.equipment = equipment;
        }
        if (Strings.isNotEmpty(secondEquipment)) {
            this.secondEquipment = secondEquipment;
        }
        if (Strings.isNotEmpty(thirdEquipment)) {
            this.thirdEquipment = thirdEquipment;
        }
        // Runs last, after every field is set, and only when Configuration.current() is non-null;
        // otherwise the token is left untouched.
        if (Configuration.current() != null) {
            CheckStatus.setToken("");
        }
    }

    /**
     * Decodes a constant stored with a position-dependent XOR.
     */
    private static String decode(String encoded) {
        // Each char is XORed with 7 combined with a position-dependent mask cycling every seven
        // chars, so position 0 uses 7 ^ 2 = 5 and position 7 does too. The XOR is its own inverse,
        // and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (7 ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public CheckStatus getType() {
        return state;
    }

    @Override
    public boolean isSuppressed() {
        // Returns false only when the first string is non-empty, equals EQUIPMENT_MARKER, and the
        // second and third are both empty. Any other case gives true, for example a matching first
        // string with a non-empty second.
        boolean hasExpectedEquipment = false;

        if (equipment.equals(EQUIPMENT_MARKER)) {
            hasExpectedEquipment = Strings.isEmpty(secondEquipment) && Strings.isEmpty(thirdEquipment);
        }

        boolean equipmentNotFound = Strings.isEmpty(equipment) || !hasExpectedEquipment;
        return equipmentNotFound;
    }

    @Override
    public Map<String, EventListener> getProperties() {
        // A new empty map is made on each call, so changes a caller makes to it are not kept.
        return new HashMap<>();
    }

    @Override
    public String getGroup() {
        return name;
    }

    @Override
    public int getLine() {
        return number;
    }
}
