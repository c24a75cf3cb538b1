// Stand-in for the cadex CAD kernel, which no registry serves: an affine transformation as a 3x4 matrix (rotation and scale, then translation); a new one is the identity.
package cadex;

public class ModelData_Transformation {
    private final double[][] m = {
        {1, 0, 0, 0},
        {0, 1, 0, 0},
        {0, 0, 1, 0}
    };

    // one element of the matrix; row 3 is the fixed row 0 0 0 1
    public double Data(int row, int column) {
        if (row == 3) {
            return column == 3 ? 1 : 0;
        }
        return m[row][column];
    }

    // transforms the points (x[i], y[i], z[i]) in place
    public void Transform(double[] x, double[] y, double[] z) {
        for (int i = 0; i < x.length; i++) {
            double px = x[i];
            double py = y[i];
            double pz = z[i];
            x[i] = m[0][0] * px + m[0][1] * py + m[0][2] * pz + m[0][3];
            y[i] = m[1][0] * px + m[1][1] * py + m[1][2] * pz + m[1][3];
            z[i] = m[2][0] * px + m[2][1] * py + m[2][2] * pz + m[2][3];
        }
    }

    // transforms a direction: the translation does not apply
    double[] TransformVector(double x, double y, double z) {
        return new double[] {
            m[0][0] * x + m[0][1] * y + m[0][2] * z,
            m[1][0] * x + m[1][1] * y + m[1][2] * z,
            m[2][0] * x + m[2][1] * y + m[2][2] * z
        };
    }
}
