package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;

// the fit of a circle to points in a frame's plane: the points (world vertices, or plane points whose indices are handed
// beside them) are taken into the frame, those within the width and height about its origin are kept, and the circle
// nearest to them in the least-squares sense is its one sample when their distances from it stay within the tolerance;
// none for fewer than three points or points on a line. The spread is not used (its callers give 0, a section's radius
// or a bin margin, and no line shows what it bounds); its images are not written.
public class Fitter {
    private final Frame2 frame;
    private final List<SamplePoint> samples = new ArrayList<>();

    private Fitter(Frame2 frame) {
        this.frame = frame;
    }

    // frame and extents of the fit, the points (or what holds them) and the picked ones, tolerance and spread,
    // where to write its images and under which name, the pick point and the fit's own settings
    public static Fitter fit(Frame2 frame, double width, double height, Object source, Object points, double tolerance,
            double spread, Object outputDir, String name, boolean saveImages, Object pick, Object... settings) {
        Fitter fitter = new Fitter(frame);
        // Points come from source when it is a list, else from points; with neither, there are
        // none.
        List<?> found = source instanceof List<?> list ? list : points instanceof List<?> list ? list : List.of();
        @SuppressWarnings("unchecked")
        List<Integer> indices = source instanceof List<?> && points instanceof List<?> ids ? (List<Integer>) ids : null;
        List<double[]> local = new ArrayList<>();
        List<Integer> kept = indices != null ? new ArrayList<>() : null;
        for (int i = 0; i < found.size(); i++) {
            Object p = found.get(i);
            double[] q = null;
            if (p instanceof Vertex v) {
                // A vertex goes through the frame and keeps only its local x and y; 2D tuples and
                // offsets are taken as already local.
                Point32 l = frame.toLocal(v.getX(), v.getY(), v.getZ());
                q = new double[] { l.x, l.y };
            } else if (p instanceof Tuple2d t) {
                q = new double[] { t.x, t.y };
            } else if (p instanceof SampleOffset o) {
                q = new double[] { o.x(), o.y() };
            }
            // Bounds are inclusive: with width 4, x = 2 is kept and 2.01 is not. Objects of any
            // other type are skipped.
            if (q == null || Math.abs(q[0]) > width / 2 || Math.abs(q[1]) > height / 2)
                continue;
            local.add(q);
            if (kept != null)
                kept.add(indices.get(i));
        }
        fitter.fitCircle(local, kept, tolerance);
        return fitter;
    }

    // x^2 + y^2 = 2ax + 2by + c solved over the points (about their mean) by least squares: centre (a, b),
    // radius sqrt(c + a^2 + b^2); the root mean square of the points' distances from the circle is its score, and the
    // circle is kept where that is within the tolerance. Points on a line leave the matrix singular: its determinant is
    // near zero against their count times the square of their summed squared distances from their mean
    private void fitCircle(List<double[]> points, List<Integer> indices, double tolerance) {
        int n = points.size();
        if (n < 3)
            return;
        // Centring on the mean keeps the sums small for points far from the origin.
        double mx = 0, my = 0;
        for (double[] p : points) {
            mx += p[0] / n;
            my += p[1] / n;
        }
        double sxx = 0, sxy = 0, syy = 0, sx = 0, sy = 0, sxz = 0, syz = 0, sz = 0;
        for (double[] p : points) {
            double x = p[0] - mx, y = p[1] - my, z = x * x + y * y;
            sxx += x * x; sxy += x * y; syy += y * y; sx += x; sy += y;
            sxz += x * z; syz += y * z; sz += z;
        }
        double[][] m = { { sxx, sxy, sx }, { sxy, syy, sy }, { sx, sy, n } };
        double det = det(m, null, 0);
        double scale = sxx + syy;
        // The test is relative to the points' spread, so it does not depend on their scale.
        if (Math.abs(det) <= 1e-12 * n * scale * scale)
            return;
        double[] rhs = { sxz, syz, sz };
        // Example: (1,0), (-1,0), (0,1), (0,-1) give sxx = syy = 2, n = 4, sz = 4, det = 16, a = b
        // = 0, c = 1 and radius 1.
        double a = det(m, rhs, 0) / det / 2, b = det(m, rhs, 1) / det / 2, c = det(m, rhs, 2) / det;
        // The last normal equation makes c + a^2 + b^2 the mean squared distance from (a, b), so
        // it is not negative apart from rounding.
        double radius = Math.sqrt(c + a * a + b * b);
        double error = 0;
        for (double[] p : points) {
            double d = Math.hypot(p[0] - mx - a, p[1] - my - b) - radius;
            error += d * d / n;
        }
        // A score equal to the tolerance is kept.
        if (Math.sqrt(error) > tolerance)
            return;
        // Adding the mean back puts the centre into frame coordinates.
        samples.add(new SamplePoint(frame, mx + a, my + b, radius, indices, new SampleScore(Math.sqrt(error), 0, n)));
    }

    // the determinant of the 3x3 matrix, with the given column replaced by rhs where one is given (Cramer's rule)
    private static double det(double[][] m, double[] rhs, int column) {
        double[][] a = new double[3][];
        for (int i = 0; i < 3; i++) {
            // Rows are cloned, so m stays unchanged across the three Cramer calls.
            a[i] = m[i].clone();
            if (rhs != null)
                a[i][column] = rhs[i];
        }
        return a[0][0] * (a[1][1] * a[2][2] - a[1][2] * a[2][1]) - a[0][1] * (a[1][0] * a[2][2] - a[1][2] * a[2][0])
                + a[0][2] * (a[1][0] * a[2][1] - a[1][1] * a[2][0]);
    }

    public Frame2 getFrame() {
        return frame;
    }

    /**
     * getSamples and getResult return the same live list.
     */
    public List<SamplePoint> getSamples() {
        return samples;
    }

    public List<SamplePoint> getResult() {
        return samples;
    }

    // the sample nearest to (x, y) in the frame
    public SamplePoint sampleAt(double x, double y) {
        SamplePoint nearest = null;
        double best = Double.POSITIVE_INFINITY;
        for (SamplePoint sample : samples) {
            // Squared distance is enough to compare; ties keep the earlier sample, and with no
            // samples the result is null.
            double d = (sample.x - x) * (sample.x - x) + (sample.y - y) * (sample.y - y);
            if (d < best) {
                best = d;
                nearest = sample;
            }
        }
        return nearest;
    }
}
