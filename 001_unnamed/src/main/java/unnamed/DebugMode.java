package unnamed;

import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;

import org.jogamp.vecmath.Vector3d;

public abstract class DebugMode {
    /**
     * Written by update; no other thread reads a stale value.
     */
    private static volatile boolean snapping;

    // the plane whose axes typed offsets follow (GUESS: the world axes until one is set)
    private final ListUtil plane = new ListUtil();
    // the tool whose transform is under way, none between transforms
    private ActiveTool target;

    public static void update(boolean snap) {
        snapping = snap;
    }

    public ListUtil getPlane() {
        return plane;
    }

    // GUESS: the anchor is not read; a DEFAULT mode starts no transform
    public void beginTransform(ActiveTool tool, TransformMode mode, Event anchor) {
        this.target = mode == TransformMode.DEFAULT ? null : tool;
    }

    // the offset along the axis shown by the overlay of the transform under way: its matrix becomes the translation
    // by axis * distance
    public void applyOffset(ActiveTool tool, DoubleVector3 axis, double distance, AngleOverlay overlay) {
        // Only the tool whose transform began with a mode other than DEFAULT drives the overlay;
        // calls for any other tool are ignored.
        if (tool != target) {
            return;
        }
        Matrix4Buffer matrix = new Matrix4Buffer();
        matrix.setIdentity();
        // The axis is not normalised here, so its length scales the move: axis (0, 2, 0) at
        // distance 1.5 gives (0, 3, 0).
        matrix.setTranslation(new Vector3d(axis.x * distance, axis.y * distance, axis.z * distance));
        overlay.setMatrix(matrix);
    }

    // the tool takes the matrix's translation; its listeners are told when notify
    public static void finish(ActiveTool tool, Matrix4Buffer matrix, boolean notify) {
        // Nothing moves without a matrix or when the tool is not a Change.
        if (matrix == null || !(tool instanceof Change change)) {
            return;
        }
        Vector3d offset = new Vector3d();
        matrix.get(offset);
        // The offset is narrowed to float for moveBy.
        change.moveBy((float) offset.x, (float) offset.y, (float) offset.z, notify);
    }
}
