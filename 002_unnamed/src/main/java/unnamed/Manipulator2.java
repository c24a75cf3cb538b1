package unnamed;

import geometry.Interval;
import geometry.Transform;
import geometry.Vector3;

// the handles of a transform tool: picked under the pointer, dragged into a transform, and set from a typed value
public abstract class Manipulator2 {

    /**
     * Turns a drag into a transform. The checkX, checkY and checkZ flags are passed through to the
     * implementation.
     */
    public abstract Transform applyTransform(RotationState rotation, AppearanceProvider listener, Interval relativeTransform,
      Interval update, boolean checkX, boolean checkY, boolean checkZ);

    public abstract PickResult3 pickHandle(Frame2 frame, Bounds2 bounds, float scale,
      AppearanceProvider listener, Interval relativeTransform, Interval update,
      boolean checkX, boolean checkY, boolean checkZ);

    public abstract void initState(DataSource2 source, Vector3 axis, double angle, RotationState state);

    // the mode and constraint the tool was last set to for a source (GUESS: kept for the tool, nothing reads them back yet)
    private DebugTrace mode;
    private Constraint constraint;

    public void applyMode(DataSource2 source, DebugTrace mode, Constraint constraint) {
        this.mode = mode;
        this.constraint = constraint;
    }

    // the state's transform is applied to the source: a solid is moved by it (GUESS: other sources keep no placement;
    // an undo step is not kept)
    public static void applyState(DataSource2 source, Transform transform, boolean undoable) {
        // Only a solid is changed, and a null transform leaves it as it is.
        if (source instanceof BaseSolid solid && transform != null) {
            geometry.Matrix4 placed = new geometry.Matrix4(transform);
            // The result is transform × current, so the new transform acts after the solid's own,
            // and repeated calls add up rather than replace.
            placed.mul(solid.getTransform());
            solid.setTransform(placed);
        }
    }

    // the frame the handles stand in: the current rotation's (GUESS: one frame shared by the tools)
    public Frame2 getFrame() {
        return RotationState.current().getFrame();
    }

    // the handles keep their size on screen: they scale with the view
    protected float getScale(AppearanceProvider listener) {
        // The listener gives the scale as a double, and it is narrowed to float here.
        return (float) listener.getScale();
    }
}
