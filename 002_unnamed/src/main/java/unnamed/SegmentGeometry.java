package unnamed;

import geometry.FloatVector3;
import geometry.Point32;
import geometry.Vector3;

// one straight piece of a path of the given width, from its start frame (the parent node) to its next frame (the corner):
// the centre, left and right edge points at both ends, the start tangent and the corner's normals
public class SegmentGeometry {
    public final Frame2 startFrame;
    public final Frame2 nextFrame;
    public Point32 startPoint;
    public Point32 startLeft;
    public Point32 startRight;
    public Vector3 startTangent;
    public Point32 nextPoint;
    public Point32 nextLeft;
    public Point32 nextRight;
    public Vector3 nextNormal;
    public Vector3 nextEndNormal;
    public boolean ready;
    public boolean linked;

    public SegmentGeometry(Frame2 startFrame, Frame2 nextFrame, double width, AppContext6 context) {
        this.startFrame = startFrame;
        this.nextFrame = nextFrame;
        // With any argument null the points and vectors stay null and ready stays false; callers
        // need to check ready.
        if (startFrame == null || nextFrame == null || context == null) {
            return;
        }
        // Each edge lies half the width off the centre along the frame's X axis, left on the
        // negative side; e.g. width 2 puts them at -1 and +1.
        double half = 0.5 * width;
        startPoint = new Point32(startFrame.getOrigin());
        startTangent = new Vector3(startFrame.getDirection());
        startLeft = offset(startPoint, startFrame.getAxisX(), -half);
        startRight = offset(startPoint, startFrame.getAxisX(), half);
        nextPoint = new Point32(nextFrame.getOrigin());
        nextNormal = new Vector3(nextFrame.getNormal());
        // guess: the normal at the segment's end is the corner's direction
        nextEndNormal = new Vector3(nextFrame.getDirection());
        nextLeft = offset(nextPoint, nextFrame.getAxisX(), -half);
        nextRight = offset(nextPoint, nextFrame.getAxisX(), half);
        ready = true;
        // guess: the two ends are linked when they are apart
        linked = startPoint.distance(nextPoint) > 0.0;
    }

    private static Point32 offset(Point32 p, FloatVector3 axis, double distance) {
        // Computed in double from the float axis, then handed to a new Point32.
        return new Point32(p.x + axis.x * distance, p.y + axis.y * distance, p.z + axis.z * distance);
    }
}
