package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

import geometry.DoubleMatrix4;
import geometry.Matrix4;
import geometry.Transform;

public final class Transforms extends MatrixFactory {

    private Transforms() {
    }

    public static double applyX(double x, double y, double z, double w, Matrix4d m) {
        return transformX(x, y, z, w, m);
    }

    public static double applyY(double x, double y, double z, double w, Matrix4d m) {
        return transformY(x, y, z, w, m);
    }

    public static double applyZ(double x, double y, double z, double w, Matrix4d m) {
        return transformZ(x, y, z, w, m);
    }

    /**
     * The axes become the first three columns and the origin the fourth, with w 1. A local point
     * (x, y, z) then lands at origin + x·xAxis + y·yAxis + z·zAxis.
     */
    public static Transform createTransform(Tuple3d origin, Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis) {
        Transform t = new Transform();
        t.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0.0);
        t.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0.0);
        t.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0.0);
        t.setColumn(3, origin.x, origin.y, origin.z, 1.0);
        return t;
    }

    public static DoubleMatrix4 toMatrix(Matrix4d m) {
        DoubleMatrix4 result = new DoubleMatrix4();
        result.set(m);
        return result;
    }

    // the transform that brings a model's coordinates into the context's frame; none between a context and itself
    public static Matrix4 matrixFor(ClashContext model, ClashContext ctx) {
        Matrix4 result = new Matrix4();
        if (model == ctx)
            return result;
        // The result is the inverse of the context matrix times the model matrix: model to world,
        // then world to the context's frame.
        Matrix4 contextMatrix = ctx != null ? ctx.getMatrix(false) : null;
        // A missing context or context matrix skips the inversion, and a missing model matrix
        // skips the product.
        if (contextMatrix != null) {
            result.set(contextMatrix);
            result.invert();
        }
        Matrix4 modelMatrix = model != null ? model.getMatrix(false) : null;
        if (modelMatrix != null)
            result.mul(modelMatrix);
        return result;
    }
}
