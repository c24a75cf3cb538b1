package unnamed;

import geometry.DoubleVector3;

import java.util.List;

/**
 * Fits a plane through points: the parameters are the polar and azimuth angles of the plane's
 * normal, the residual is the mean squared distance of the points from the best plane with that
 * normal. A pattern search that halves its step when no move improves.
 */
public class Minimizer extends Flags2 {
    /**
     * The iteration cap and the minimum step together bound the search.
     */
    private static final int MAX_ITERATIONS = 10000;
    private static final double MIN_STEP = 1e-9;

    private final double stepSize;

    public Minimizer(double stepSize) {
        this.stepSize = stepSize;
    }

    public static DoubleVector3 toNormal(double[] angles) {
        double theta = angles[0];
        double phi = angles[1];
        // theta is measured from the z axis and phi within the x-y plane, giving a unit normal.
        // For example, theta = pi/2 and phi = 0 give (1, 0, 0).
        return new DoubleVector3(Math.sin(theta) * Math.cos(phi), Math.sin(theta) * Math.sin(phi), Math.cos(theta));
    }

    // the mean squared distance of the points from the plane with this normal through their centroid
    private static double planeResidual(List<Element3> points, double[] angles) {
        DoubleVector3 n = toNormal(angles);
        int count = points.size();
        // An empty list counts as a perfect fit.
        if (count == 0) {
            return 0.0;
        }
        double sum = 0.0;
        double sumSq = 0.0;
        for (Element3 p : points) {
            double d = p.getX() * n.x + p.getY() * n.y + p.getZ() * n.z;
            sum += d;
            sumSq += d * d;
        }
        double mean = sum / count;
        // This is the variance E[d²] − mean². For distances 1, 2, 3 it is 14/3 − 4 ≈ 0.667.
        // Rounding can push it just below zero, hence the clamp.
        return Math.max(0.0, sumSq / count - mean * mean);
    }

    // distances is filled with each point's signed distance from the fitted plane
    @Override
    public void minimize(List<Element3> points, Object value, double[] distances) {
        // Without an initial guess, the search starts from a normal along x.
        double[] x = initialGuess != null ? initialGuess.clone() : new double[] { Math.PI / 2.0, 0.0 };
        double best = planeResidual(points, x);
        // A non-positive step size falls back to 0.1.
        double step = stepSize > 0.0 ? stepSize : 0.1;
        // From 0.1 the step drops below 1e-9 after 27 rounds without improvement, unless the round
        // cap is reached first.
        for (int iteration = 0; iteration < MAX_ITERATIONS && step > MIN_STEP; iteration++) {
            boolean improved = false;
            for (int i = 0; i < x.length; i++) {
                for (int sign = -1; sign <= 1; sign += 2) {
                    // Each trial starts from the current x, which may have moved earlier in this
                    // same round; an improving move is kept at once.
                    double[] trial = x.clone();
                    trial[i] += sign * step;
                    double r = planeResidual(points, trial);
                    if (r < best) {
                        best = r;
                        x = trial;
                        improved = true;
                    }
                }
            }
            if (!improved) {
                step *= 0.5;
            }
        }
        solution = x;
        residual = best;
        if (distances != null && !points.isEmpty()) {
            DoubleVector3 n = toNormal(x);
            double mean = 0.0;
            for (Element3 p : points) {
                mean += p.getX() * n.x + p.getY() * n.y + p.getZ() * n.z;
            }
            mean /= points.size();
            // At most min(distances.length, points.size()) entries are written; the rest keep
            // their values.
            for (int i = 0; i < distances.length && i < points.size(); i++) {
                Element3 p = points.get(i);
                // The distance is signed along the normal and measured from the plane through the
                // centroid.
                distances[i] = p.getX() * n.x + p.getY() * n.y + p.getZ() * n.z - mean;
            }
        }
    }
}
