package unnamed;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

// the rotation being dragged: its frame, the points it runs between, its axis, angle and resulting transform;
// one shared state, cleared when the manipulator is released
public class RotationState {
    /**
     * One shared instance, returned by both getInstance and current. Its fields therefore last
     * from drag to drag until reset.
     */
    private static final RotationState INSTANCE = new RotationState();

    public boolean active;
    public Bounds2 bounds;
    public String label;
    public Point32 startPoint;
    public Point32 currentPoint;
    public Vector3 translation;
    public Vector3 axis;
    public double angle;
    private Transform transform;
    private Frame2 frame;
    private SolidDragUpdate update;

    public static RotationState getInstance() {
        return INSTANCE;
    }

    public static RotationState current() {
        return INSTANCE;
    }

    /**
     * Clears the drag. Afterwards getUpdateSource, getTransform and getFrame return null.
     */
    public void reset() {
        active = false;
        bounds = null;
        label = null;
        startPoint = null;
        currentPoint = null;
        translation = null;
        axis = null;
        angle = 0.0;
        transform = null;
        frame = null;
        update = null;
    }

    // a drag of the target starts: its state as it is now is kept for the drag's updates (the mode is not kept)
    public void begin(DebugTrace mode, Constraint event, BaseSolid target) {
        // Only active and the update source are set. The other fields keep their earlier values
        // unless reset ran first.
        active = true;
        update = new SolidDragUpdate(target, event);
    }

    public SolidDragUpdate getUpdateSource() {
        return update;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public Frame2 getFrame() {
        return frame;
    }

    public void setFrame(Frame2 frame) {
        this.frame = frame;
    }
}
