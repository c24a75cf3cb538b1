package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Interval;
import geometry.Matrix2;
import geometry.Matrix3b;
import geometry.Point2;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

/**
 * Utilities for measuring point clouds - fitting axes, eigenvalue decomposition, etc.
 */
public class PointCloudFitter {
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[9];
        int count = 0;
        setOpaqueSeed(0);
        // two encoded blobs of length-prefixed segments, each with its own key
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u001b', '\f' };
        int[] keys = { 117, 93 };
        int[] mask = { 115, 32, 53, 62, 60, 103, 49 };
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int length = data.length();
            char segmentLength = firstLengths[blob];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (keys[blob] ^ mask[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= length) {
                    break;
                }
                segmentLength = data.charAt(pos);
            }
        }
        MESSAGES = decoded;
    }

    /** Compute the axes. */
    public static Match computeAxes(List<?> cloud, short[] mask) {
        Match match = new Match();
        // find the mean/centroid
        double[] mean = new double[3];
        MeanVector.computeMean(cloud, mask, mean);
        match.center = new Point32(mean[0], mean[1], mean[2]);
        // construct and compute eigens for covariance
        Matrix a = covariance(cloud, mask, mean);
        EigenvalueDecomposition e = a.eig();
        Matrix D = e.getD();
        match.eigenvalues = new double[3];
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            match.eigenvalues[i] = D.get(i, i);
            if (match.eigenvalues[i] < min) {
                min = match.eigenvalues[i];
                match.minIndex = i;
            }
            if (match.eigenvalues[i] > max) {
                max = match.eigenvalues[i];
                match.maxIndex = i;
            }
        }
        Matrix V = e.getV();
        match.axes = new Vector3[3];
        for (int i = 0; i < 3; i++) {
            match.axes[i] = new Vector3(V.get(0, i), V.get(1, i), V.get(2, i));
            match.axes[i].normalize();
        }
        // frame at the centroid on the first two eigenvectors
        Frame2 frame = new Frame2();
        frame.setOrigin((Tuple3d) match.center);
        frame.setAxes(match.axes[0], match.axes[1], false, false);
        // fit bounding box
        match.bounds = new BoundingBox();
        match.bounds.fit(cloud, mask);
        return match;
    }

    /** Measure error of line fit. */
    public static double fitError(List<?> cloud, short[] mask, double[] distances, double[] axis, double[] center) {
        // find the mean/centroid
        MeanVector.computeMean(cloud, mask, center);
        // construct and compute eigens for covariance
        Matrix a = covariance(cloud, mask, center);
        EigenvalueDecomposition e = a.eig();
        Matrix D = e.getD();
        double[] eigenvalues = new double[3];
        for (int i = 0; i < 3; i++)
            eigenvalues[i] = D.get(i, i);
        int minIndex = 0;
        double min = eigenvalues[0];
        if (eigenvalues[1] < min) {
            min = eigenvalues[1];
            minIndex = 1;
        }
        if (eigenvalues[2] < min)
            minIndex = 2;
        Matrix V = e.getV();
        for (int i = 0; i < 3; i++)
            axis[i] = V.get(i, minIndex);
        Vector3 vector = new Vector3(axis[0], axis[1], axis[2]);
        vector.normalize();
        BiPredicate predicate = CollectionUtils.predicateFor(cloud);
        if (predicate == null)
            return Double.POSITIVE_INFINITY;
        double[] tmp = new double[3];
        ScanProgress i = new ScanProgress(0);
        ScanProgress n = new ScanProgress(0);
        Accumulator error = new Accumulator(0.0);
        cloud.forEach(o -> {
            if (predicate.test(o, tmp) && (mask == null || mask[i.value()] == 1)) {
                double d = VectorMath.distanceToLine(tmp[0], tmp[1], tmp[2], center[0], center[1], center[2], vector.x, vector.y, vector.z);
                d = d * d;
                if (distances != null)
                    distances[i.value()] = d;
                error.set(error.get() + d);
                n.advance();
            }
            i.advance();
        });
        if (n.value() == 0) return Double.POSITIVE_INFINITY;
        return error.get() / n.value();
    }

    /** Compute the covariance matrix. */
    private static Matrix covariance(List<?> cloud, short[] mask, double[] mean) {
        BiPredicate predicate = CollectionUtils.predicateFor(cloud);
        if (predicate == null)
            return null;
        double mx = mean[0];
        double my = mean[1];
        double mz = mean[2];
        double[][] A = new double[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                A[r][c] = 0.0;
            }
        }
        double[] tmp = new double[3];
        ScanProgress i = new ScanProgress(0);
        ScanProgress n = new ScanProgress(0);
        cloud.forEach(o -> {
            if (predicate.test(o, tmp) && (mask == null || mask[i.value()] == 1)) {
                double x = tmp[0];
                double y = tmp[1];
                double z = tmp[2];
                A[0][0] += (x - mx) * (x - mx);
                A[0][1] += (x - mx) * (y - my);
                A[0][2] += (x - mx) * (z - mz);
                A[1][1] += (y - my) * (y - my);
                A[1][2] += (y - my) * (z - mz);
                A[2][2] += (z - mz) * (z - mz);
                n.advance();
            }
            i.advance();
        });
        A[1][0] = A[0][1];
        A[2][0] = A[0][2];
        A[2][1] = A[1][2];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                A[r][c] = A[r][c] / n.value();
            }
        }
        return new Matrix(A);
    }

    public static Matrix toMatrix(@NonNull Matrix2 m) {
        double[][] a = new double[3][3];
        a[0][0] = m.m00;
        a[0][1] = m.m01;
        a[0][2] = m.m02;
        a[1][0] = m.m10;
        a[1][1] = m.m11;
        a[1][2] = m.m12;
        a[2][0] = m.m20;
        a[2][1] = m.m21;
        a[2][2] = m.m22;
        return new Matrix(a);
    }

    public static Matrix toMatrix(@NonNull Matrix3b m) {
        double[][] a = new double[3][3];
        a[0][0] = m.m00;
        a[0][1] = m.m01;
        a[0][2] = m.m02;
        a[1][0] = m.m10;
        a[1][1] = m.m11;
        a[1][2] = m.m12;
        a[2][0] = m.m20;
        a[2][1] = m.m21;
        a[2][2] = m.m22;
        return new Matrix(a);
    }

    /**
     * Solves a x = b by Gaussian elimination with partial pivoting; a and b are modified in place.
     *
     * @param a square coefficient matrix
     * @param b right-hand side
     * @param x receives the solution
     * @return false if the matrix is singular
     */
    public static boolean solveLinear(double[][] a, double[] b, double[] x) {
        int n = b.length;
        for (int i = 0; i < n; i++) {
            // find pivot
            int p = i;
            for (int j = i + 1; j < n; j++)
                if (Math.abs(a[j][i]) > Math.abs(a[p][i]))
                    p = j;
            double[] t = a[i];
            a[i] = a[p];
            a[p] = t;
            double x1 = b[i];
            b[i] = b[p];
            b[p] = x1;
            // singular
            if (Math.abs(a[i][i]) <= Params.tolerance)
                return false;
            for (int j = i + 1; j < n; j++) {
                double m = a[j][i] / a[i][i];
                b[j] -= m * b[i];
                for (int k = i; k < n; k++) {
                    a[j][k] -= m * a[i][k];
                }
            }
        }
        for (int i = n - 1; i >= 0; i--) {
            double b1 = 0.0;
            for (int j = i + 1; j < n; j++)
                b1 += a[i][j]*x[j];
            x[i] = (b[i] - b1) / a[i][i];
        }
        return true;
    }

    /**
     * Launch a simulation of point cloud fitting on a flat strip.
     * @param width the number of points along x
     * @param height the number of points along y
     * @param thickness the spread of the random z offsets
     */
    private static void runSynthetic(int width, int height, double thickness) {
        Log.logger.debug(MESSAGES[2]);
        Log.logger.debug(MESSAGES[0]);
        Log.logger.debug(MESSAGES[1]);
        List<Point32> cloud = new ArrayList<>();
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) {
                float z = (float) (Math.random() - 0.5) * (float) thickness;
                Point32 p = new Point32(x, y, z);
                cloud.add(p);
            }
        short[] mask = new short[cloud.size()];
        for (int i = 0; i < mask.length; i++)
            mask[i] = 1;
        // compute error with actual axis
        double[] axisVars = new double[3];
        double[] distances = new double[cloud.size()];
        double fitError = fitError(cloud, mask, distances, axisVars, new double[3]);
        Vector3 axis = new Vector3(axisVars[0], axisVars[1], axisVars[2]);
        Log.logger.debug(MESSAGES[5] + axis);
        Log.logger.debug(MESSAGES[4] + fitError);
    }

    // create points along x and/or y then apply a rotation matrix
    // fit the axis to the moved points
    // ensure the axis is included in the fitted axes
    private static void runRandomTrials() {
        double epsilon = 0.001;
        Random random = new Random(0);
        List<Point2> points = GeodesicSampler.points;
        int n = 1000000;
        Log.logger.debug(MESSAGES[6] + n + "");
        for (int i = 0; i < n; i++) {
            List<Point32> cloud = new ArrayList<>();
            // select random axis
            double ax = -1 + 2 * random.nextDouble();
            double ay = -1 + 2 * random.nextDouble();
            double az = -1 + 2 * random.nextDouble();
            Vector3 random_axis = new Vector3(ax, ay, az);
            random_axis.normalize();
            // select a random rotation
            Frame2 frame = new Frame2();
            frame.setDirection(random_axis, false);
            Transform transform = frame.getTransform();
            double dist = random.nextDouble();
            double sz = random.nextDouble();
            double depth = random.nextDouble();
            // draw the points in first plane
            for (Point2 p: points) {
                Point32 q = new Point32(dist * p.getFloatX(), dist * p.getFloatY(), depth / 2);
                transform.transform(q);
                cloud.add(q);
            }
            // draw the points in parallel plane
            for (Point2 p: points) {
                Point32 q = new Point32(sz * p.getFloatX(), sz * p.getFloatY(), -depth / 2);
                transform.transform(q);
                cloud.add(q);
            }
            // compute axes of the transformed points
            Match match = PointCloudFitter.computeAxes(cloud, null);
            boolean found_axis = false;
            for (int j = 0; j < 3 && !found_axis; j++) {
                Vector3 computed_axis = match.axes[j];
                double dot = Math.abs(VectorMath.dot((Tuple3) computed_axis, (Tuple3) random_axis));
                if (dot > 1 - epsilon)
                    found_axis = true;
            }
            if (!found_axis) {
                Log.logger.error(MESSAGES[7] + (i + 1) + MESSAGES[8]);
            }
        }
        Log.logger.debug(MESSAGES[3]);
    }

    /**
     * Computes a frame at the centroid of the cloud on its principal axes.
     */
    public static Frame2 computeFrame(List<?> cloud) {
        return computeFrameAround(cloud, null);
    }

    /**
     * Computes a frame for the cloud. Without an anchor the frame sits at the centroid on the
     * principal axes. With an anchor the points are projected into a frame at the anchor and a
     * rectangle fit places and aligns the result, falling back to the principal axes if that fit fails.
     * Returns null if no point predicate is available for the cloud.
     */
    public static Frame2 computeFrameAround(List<?> cloud, @Nullable Tuple3 anchor) {
        if (anchor == null) {
            // get an orthonormal frame from the eigen vectors (3D)
            Match axes = PointCloudFitter.computeAxes(cloud, null);
            Frame2 frame = new Frame2();
            // set the frame at the centroid
            frame.setOrigin((Tuple3d) axes.center);
            // use the first two eigenvectors as axes
            frame.setAxes(axes.axes[0], axes.axes[1], true, true);
            return frame;
        }
        BiPredicate predicate = CollectionUtils.predicateFor(cloud);
        if (predicate == null) return null;
        // create a frame at the anchor location
        Frame2 uv = new Frame2();
        uv.setOrigin(anchor, true);
        // find the intervals of the projection of the points to the uv plane and the min/max distances
        List<Interval> intervals = new ArrayList<>();
        double[] tmp = new double[3];
        double dmin = Double.POSITIVE_INFINITY;
        double dmax = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < cloud.size(); i++) {
            if (!predicate.test(cloud.get(i), tmp))
                continue;
            Interval t = new Interval(uv.projectMin(tmp), uv.projectMax(tmp));
            intervals.add(t);
            double dist = uv.distanceAlong(tmp);
            if (dist < dmin)
                dmin = dist;
            if (dist > dmax)
                dmax = dist;
        }
        // fit a rectangle to the projected points
        MatchResult result = null;
        if (dmin != Double.POSITIVE_INFINITY && dmax != Double.NEGATIVE_INFINITY)
            result = PatternMatcher.fitRectangle(intervals, false, 0.0, 0.0, 0.0, true);
        if (result == null || CollectionUtils.isNull(result.axisA) || result.axisA.length() == 0 || CollectionUtils.isNull(result.axisB) || result.axisB.length() == 0)
            return computeFrameAround(cloud, null);
        // place the frame at the fitted center and align the axes
        Frame2 frame = new Frame2();
        frame.setOrigin((Tuple3d) uv.originAt(result.origin.x, result.origin.y, 0.5 * (dmin + dmax)));
        frame.setAxes(uv.axisVector(result.axisA.x, result.axisA.y, 0.0), uv.axisVector(result.axisB.x, result.axisB.y, 0.0), true, true);
        return frame;
    }

    private static int opaqueSeed;
    public static void setOpaqueSeed(int seed) { opaqueSeed = seed; }
    public static int getOpaqueSeed() { return opaqueSeed; }
    public static int opaqueConstant() { if (getOpaqueSeed() == 0) { return 74; } else { return 0; } }
}
