package unnamed;

// which priority each of the three axes (x, y, z) has when a frame is rebuilt from edited axes: at first x is primary,
// y secondary, z tertiary; giving an axis a priority swaps it with the axis that had it
public class AxisMapping {
    /**
     * Indexed by CoordinateAxis ordinal, so that enum must list x, y, z in that order.
     */
    private final AxisPriority[] priorities = { AxisPriority.PRIMARY, AxisPriority.SECONDARY, AxisPriority.TERTIARY };

    public AxisPriority priorityAt(int index) {
        return priorities[index];
    }

    public AxisPriority priorityOf(CoordinateAxis axis) {
        return priorities[axis.ordinal()];
    }

    // gives the axis the priority; the axis that had it takes the axis's old one. Answers that other axis's index
    public int indexOf(CoordinateAxis axis, AxisPriority priority) {
        // If the axis already has the priority, other stays equal to target and nothing changes.
        // Example: from x, y, z as primary, secondary, tertiary, giving z PRIMARY swaps x and z
        // and answers 0.
        int target = axis.ordinal();
        int other = target;
        for (int i = 0; i < priorities.length; i++)
            if (priorities[i] == priority)
                other = i;
        priorities[other] = priorities[target];
        priorities[target] = priority;
        return other;
    }

    // the priority of each axis, x first
    public AxisPriority[] getMappingTable() {
        // A copy, so changing the returned array leaves the mapping as it is.
        return priorities.clone();
    }
}
