package unnamed;

import geom.Matrix2;
import geom.Transform;

import org.jogamp.vecmath.Tuple3d;

// 4x4 matrices made from parts
public class MatrixUtils {

    public static Transform identity() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    // the matrix whose first three columns are the axes and whose translation is the origin
    public static Matrix2 compose(Tuple3d axisX, Tuple3d axisY, Tuple3d axisZ, Tuple3d origin) {
        Matrix2 m = new Matrix2();
        m.setColumn(0, axisX.x, axisX.y, axisX.z, 0);
        m.setColumn(1, axisY.x, axisY.y, axisY.z, 0);
        m.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0);
        // All four columns are set, so nothing depends on the starting contents of a new Matrix2;
        // the axes are used as given.
        m.setColumn(3, origin.x, origin.y, origin.z, 1);
        return m;
    }
}
