package unnamed;

import org.jogamp.vecmath.Matrix4d;

/**
 * Static helpers that forward to MatrixUtil, one coordinate of the transformed point per call.
 */
public final class PointTransform {

    private PointTransform() {
    }

    public static double transformX(double x, double y, double z, double w, Matrix4d m) {
        return MatrixUtil.transformX(x, y, z, w, m);
    }

    public static double transformY(double x, double y, double z, double w, Matrix4d m) {
        return MatrixUtil.transformY(x, y, z, w, m);
    }

    public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
        return MatrixUtil.transformZ(x, y, z, w, m);
    }
}
