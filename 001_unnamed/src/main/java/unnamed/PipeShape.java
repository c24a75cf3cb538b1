package unnamed;

import geometry2.FloatPoint3;
import geometry2.Matrix4Buffer;

/* The mesh of a curved pipe (CurvedPipe.toShape): its points and its faces as lists of point indices,
   placed in the scene by its transform */
public class PipeShape {

    public final FloatPoint3[] points;
    public final int[][] faces;
    /**
     * Starts as a new Matrix4Buffer; setTransform replaces the reference. The arrays are the ones
     * the caller passed in.
     */
    private Matrix4Buffer transform = new Matrix4Buffer();

    public PipeShape(FloatPoint3[] points, int[][] faces) {
        this.points = points;
        this.faces = faces;
    }

    public Matrix4Buffer getTransform() {
        return transform;
    }

    public void setTransform(Matrix4Buffer transform) {
        this.transform = transform;
    }
}
