package app;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/**
 * The pose of one camera of a set, as the poses file gives it: its id, its picture number,
 * its rotation (row by row) and its position.
 */
public class CameraPose {

    private final Matrix4d transform;

    public CameraPose(final int id, final int index, final double[] rotation, final double[] position) {
        // Matrix3d reads nine values row by row; a scale of 1 leaves the rotation as given.
        this.transform = new Matrix4d(new Matrix3d(rotation), new Vector3d(position), 1.0);
    }

    public Matrix4d getTransform() {
        // A copy, so callers cannot change the stored pose.
        return new Matrix4d(transform);
    }
}
