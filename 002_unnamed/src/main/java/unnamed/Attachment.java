package unnamed;

import geometry.FloatVector3;
import geometry.Point3f;

import java.util.ArrayList;
import java.util.List;

public class Attachment {
    private final List<Motion> motions = new ArrayList<>();

    public void addMotion(int index, FloatVector3 pivot, double speed, FloatVector3 position, Point3f anchor,
            int duration, String label) {
        Motion motion = new Motion(pivot, speed, position, anchor, duration, label);
        if (index < 0 || index >= motions.size())
            motions.add(motion);
        else
            motions.add(index, motion);
    }

    public record Motion(FloatVector3 pivot, double speed, FloatVector3 position, Point3f anchor, int duration,
            String label) {
    }
}
