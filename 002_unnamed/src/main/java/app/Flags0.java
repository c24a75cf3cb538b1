package app;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;

import app.restore.FisheyeCamera;
import unnamed.FeatureType;

// Plain stand-in for the image alignment engine: the detector, matcher and pose arithmetic are real; aligning an
// image against the exported builds is not rebuilt (every image comes back unaligned, with no matches).
public final class Flags0 {
    private Flags0() {
    }

    public static Feature2D createDetector(FeatureType type) {
        return SIFT.create();
    }

    public static DescriptorMatcher createMatcher(FeatureType type) {
        return DescriptorMatcher.create(DescriptorMatcher.FLANNBASED);
    }

    public static Path resolveImage(Path dir, String fileName, int index) {
        return dir.resolve(fileName);
    }

    public static QualityResult alignImage(Path exportDir, String pattern, int[] detectFactors, Feature2D detector,
            DescriptorMatcher matcher, Path image, FisheyeCamera distortion, float[] resolutions) {
        QualityResult result = new QualityResult(identity());
        result.setMatchCount(0);
        return result;
    }

    // the pose whose minCount nearest poses (itself included) lie closest, and those poses
    public static InlierSet findConsensus(List<QualityResult> poses, int minCount) {
        double bestError = Double.POSITIVE_INFINITY;
        Set<Integer> bestIds = new HashSet<>();
        for (QualityResult center : poses) {
            // A copy, because sorting in place would reorder the caller's list.
            List<QualityResult> byDistance = new ArrayList<>(poses);
            byDistance.sort((a, b) -> Double.compare(distance(center, a, -1), distance(center, b, -1)));
            // The center sorts first, at distance 0, so it always counts among its own nearest
            // poses.
            List<QualityResult> nearest = byDistance.subList(0, Math.min(minCount, byDistance.size()));
            double sum = 0;
            for (QualityResult pose : nearest) {
                sum += distance(center, pose, -1);
            }
            // A minCount of 0 or less leaves nothing, so no center is chosen: the error stays
            // infinite and the set empty. Poses at x = 0, 1, 10 with minCount 2 give 0.5, 0.5 and
            // 4.5; the first wins, with ids of the first two.
            double error = nearest.isEmpty() ? Double.POSITIVE_INFINITY : sum / nearest.size();
            // Strict comparison: on a tie the earlier center is kept.
            if (error < bestError) {
                bestError = error;
                bestIds = new HashSet<>();
                for (QualityResult pose : nearest) {
                    bestIds.add(pose.getBuild0Index());
                }
            }
        }
        return new InlierSet(bestError, bestIds);
    }

    // the two poses farthest apart: the longest baseline to take the scale from
    public static int[] findBestPair(List<QualityResult> poses) {
        // The starting pair is {0, 0} for one pose and {0, -1} for none.
        int[] pair = { 0, Math.min(1, poses.size() - 1) };
        double best = -1;
        for (int i = 0; i < poses.size(); i++) {
            for (int j = i + 1; j < poses.size(); j++) {
                double d = distance(poses.get(i), poses.get(j), -1);
                // Strict comparison: on a tie the first pair found is kept.
                if (d > best) {
                    best = d;
                    pair = new int[] { i, j };
                }
            }
        }
        return pair;
    }

    // the distance between the positions of two poses, along one axis (0..2) or in space (-1)
    public static double distance(QualityResult a, QualityResult b, int axis) {
        Vector3d d = translation(a.getTransform());
        d.sub(translation(b.getTransform()));
        if (axis == 0) {
            return Math.abs(d.x);
        }
        if (axis == 1) {
            return Math.abs(d.y);
        }
        if (axis == 2) {
            return Math.abs(d.z);
        }
        // Any axis other than 0, 1 or 2 gives the distance in space.
        return d.length();
    }

    // the angle (radians) of the rotation between the two poses
    public static double rotationError(Matrix4d measured, Matrix4d expected) {
        Matrix3d a = new Matrix3d();
        Matrix3d b = new Matrix3d();
        measured.getRotationScale(a);
        expected.getRotationScale(b);
        // Normalizing removes any scale, which would otherwise skew the trace and so the angle.
        a.normalize();
        b.normalize();
        // A rotation's transpose is its inverse, so a times b-transposed is the rotation between
        // the two.
        b.transpose();
        a.mul(b);
        // The trace of a rotation is 1 + 2cos(angle); a 90-degree turn has trace 1, so cos 0 and
        // an angle of pi/2.
        double cos = (a.m00 + a.m11 + a.m22 - 1) / 2;
        // Rounding can push cos just past ±1, where acos would return NaN.
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    public static double translationError(Matrix4d measured, Matrix4d expected) {
        Vector3d d = translation(measured);
        d.sub(translation(expected));
        return d.length();
    }

    private static Vector3d translation(Matrix4d m) {
        Vector3d t = new Vector3d();
        // Matrix4d.get(Vector3d) takes the translation column.
        m.get(t);
        return t;
    }

    private static Matrix4d identity() {
        Matrix4d m = new Matrix4d();
        m.setIdentity();
        return m;
    }
}
