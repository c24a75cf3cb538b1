package unnamed;

import geometry.FloatVector3;
import geometry.Point32;

// the manipulator handle a pick ray met: its name, its axis, the point hit, the handle's origin and the distance from the eye
public class PickResult3 {
    private final String label;
    private final FloatVector3 direction;
    private final Point32 point;
    private final Point32 offset;
    private final double distance;

    /**
     * Every value is stored by reference, not copied; changing a passed point changes this result.
     */
    public PickResult3(String label, FloatVector3 direction, Point32 point, Point32 offset, double distance) {
        this.label = label;
        this.direction = direction;
        this.point = point;
        this.offset = offset;
        this.distance = distance;
    }

    public String getLabel() {
        return label;
    }

    public FloatVector3 getDirection() {
        return direction;
    }

    public Point32 getPoint() {
        return point;
    }

    /**
     * Returned as stored, so a caller that modifies it changes this result too.
     */
    public Point32 getOffset() {
        return offset;
    }
}
