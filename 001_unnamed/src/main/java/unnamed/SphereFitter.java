package unnamed;

import geometry.Vector3;

import java.util.List;

// the sphere that best fits a set of points: centre x, y, z and radius
public class SphereFitter {

    /**
     * Upper bound on the geometric fit's rounds; it stops earlier once the centre settles.
     */
    private static final int ITERATIONS = 100;

    private double[] result;

    // the algebraic least-squares sphere x² + y² + z² = 2ax + 2by + 2cz + d; false for fewer than four points
    // or points that do not span a sphere
    public boolean load(List<Point2> points) {
        // Cleared first, so a failed load leaves getResult null rather than an earlier sphere.
        result = null;
        if (points == null || points.size() < 4) {
            return false;
        }
        // Normal equations: the 4x4 product of the rows with itself, and the right-hand side in
        // the fifth column; unknowns a, b, c, d.
        double[][] a = new double[4][5];
        for (Point2 p : points) {
            double z = zOf(p);
            double[] row = { 2 * p.x, 2 * p.y, 2 * z, 1 };
            double rhs = p.x * p.x + p.y * p.y + z * z;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    a[i][j] += row[i] * row[j];
                }
                a[i][4] += row[i] * rhs;
            }
        }
        double[] s = solve(a);
        if (s == null) {
            return false;
        }
        // From the equation, r² = d + a² + b² + c²: centre (1, 0, 0) and radius 2 give d = 3, so
        // r² = 3 + 1 = 4.
        double r2 = s[3] + s[0] * s[0] + s[1] * s[1] + s[2] * s[2];
        // Written as !(r2 > 0) so NaN is rejected as well.
        if (!(r2 > 0)) {
            return false;
        }
        result = new double[] { s[0], s[1], s[2], Math.sqrt(r2) };
        return true;
    }

    public double[] getResult() {
        return result;
    }

    // the geometric fit (least squares of the distances to the surface) started from a known sphere; null where
    // the points give none
    public static SphereFitter refine(Vector3 center, double radius, List<Point2> points, Object options) {
        if (points == null || points.size() < 4) {
            return null;
        }
        double cx = center.x, cy = center.y, cz = center.z, r = radius;
        int n = points.size();
        // Mean of the points; each round the new centre is this mean plus r times the mean unit
        // vector.
        double mx = 0, my = 0, mz = 0;
        for (Point2 p : points) {
            mx += p.x;
            my += p.y;
            mz += zOf(p);
        }
        mx /= n;
        my /= n;
        mz /= n;
        for (int k = 0; k < ITERATIONS; k++) {
            double sumL = 0, ux = 0, uy = 0, uz = 0;
            for (Point2 p : points) {
                double dx = cx - p.x, dy = cy - p.y, dz = cz - zOf(p);
                double l = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // A point exactly at the centre has no direction and is skipped, but it still
                // counts in n.
                if (l == 0) {
                    continue;
                }
                sumL += l;
                ux += dx / l;
                uy += dy / l;
                uz += dz / l;
            }
            // The radius is the mean distance to the current centre.
            r = sumL / n;
            double nx = mx + r * ux / n, ny = my + r * uy / n, nz = mz + r * uz / n;
            double moved = Math.abs(nx - cx) + Math.abs(ny - cy) + Math.abs(nz - cz);
            cx = nx;
            cy = ny;
            cz = nz;
            // Stops once the centre moves less than 1e-9 of r, or of 1 when r is below 1.
            if (moved < 1e-9 * Math.max(1, r)) {
                break;
            }
        }
        // A NaN in any coordinate makes the sum NaN.
        if (!(r > 0) || Double.isNaN(cx + cy + cz)) {
            return null;
        }
        SphereFitter fit = new SphereFitter();
        fit.result = new double[] { cx, cy, cz, r };
        return fit;
    }

    private static double zOf(Point2 p) {
        // Plain Point2 points lie in z = 0; only HitBase points give a third coordinate.
        return p instanceof HitBase ? ((HitBase) p).z : 0;
    }

    // Gaussian elimination with partial pivoting over an augmented 4x5 matrix
    private static double[] solve(double[][] a) {
        int size = a.length;
        for (int col = 0; col < size; col++) {
            int pivot = col;
            for (int row = col + 1; row < size; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            // Points all with z 0, such as plain Point2s, leave the c column zero and end here
            // with null.
            if (Math.abs(a[pivot][col]) < 1e-12) {
                return null;
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            // Every other row is cleared, not only those below, so the diagonal alone remains and
            // each unknown is one division.
            for (int row = 0; row < size; row++) {
                if (row == col) {
                    continue;
                }
                double f = a[row][col] / a[col][col];
                // Columns left of col are already zero in this row.
                for (int j = col; j <= size; j++) {
                    a[row][j] -= f * a[col][j];
                }
            }
        }
        double[] x = new double[size];
        for (int i = 0; i < size; i++) {
            x[i] = a[i][size] / a[i][i];
        }
        return x;
    }
}
