/*
 * Keeps a CoordinateRole for each CoordinateType ordinal, and reorders the roles only by swapping
 * them.
 */
package unnamed;

import java.util.Arrays;

public class SlotTable {
    protected CoordinateRole[] slots = Plane.defaultRoles();

    public CoordinateRole[] getSlots() {
        return slots;
    }

    public CoordinateRole getSlot(int index) {
        return slots[index];
    }

    public CoordinateRole getSlot(CoordinateType type) {
        return slots[type.ordinal()];
    }

    public int swapSlot(CoordinateType type, CoordinateRole role) {
        return swapSlot(type.ordinal(), role);
    }

    /**
     * Moves role into slot i and the former occupant into role's old slot j, then returns j. For
     * example, [A,B,C] with swapSlot(0,C) becomes [C,B,A] and returns 2.
     */
    public int swapSlot(int i, CoordinateRole role) {
        int j = Arrays.asList(slots).indexOf(role);
        CoordinateRole temporary = slots[i];
        slots[i] = role;
        slots[j] = temporary;
        return j;
    }
}
