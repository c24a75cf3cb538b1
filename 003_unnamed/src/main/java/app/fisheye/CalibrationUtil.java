package app.fisheye;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import app.restore.FisheyeCamera;
import geom.Transform;

// the measures the fisheye calibration compares poses by (004 twin: app.restore.FeatureFactory)
public class CalibrationUtil {

	// how far apart the two transforms place their origins
	public static double deviation(Transform expected, Transform actual) {
		Vector3d a = new Vector3d();
		Vector3d b = new Vector3d();
		expected.get(a);
		actual.get(b);
		// Only the translations are compared, and rotation does not count. Origins (0,0,0) and
		// (3,4,0) give 5.
		a.sub(b);
		return a.length();
	}

	// the angle, in degrees, that turns the one transform's axes into the other's
	public static double mirroredDeviation(Transform expected, Transform actual) {
		Matrix3d a = new Matrix3d();
		Matrix3d b = new Matrix3d();
		expected.getRotationScale(a);
		actual.getRotationScale(b);
		// For a pure rotation the transpose is the inverse, so a^T * b is the rotation from one
		// frame to the other.
		a.transpose();
		a.mul(b);
		AxisAngle4d angle = new AxisAngle4d();
		angle.set(a);
		// abs keeps the result non-negative whatever sign the axis-angle form carries.
		return Math.toDegrees(Math.abs(angle.angle));
	}

	// the distance of the two poses' origins along one axis (0, 1, 2), or in space for any other axis
	public static double distance(Pose first, Pose second, int axis) {
		Vector3d a = new Vector3d();
		Vector3d b = new Vector3d();
		((Matrix4d) first.toTransform()).get(a);
		((Matrix4d) second.toTransform()).get(b);
		a.sub(b);
		switch (axis) {
			case 0:
				return Math.abs(a.x);
			case 1:
				return Math.abs(a.y);
			case 2:
				return Math.abs(a.z);
			default:
				return a.length();
		}
	}

	// the indices of the two poses farthest apart
	public static int[] selectPair(List<Pose> poses) {
		// With fewer than two poses the loops never run, and {0, 0} comes back.
		int[] pair = new int[] {0, 0};
		// Starting below 0 lets the first pair win even when its distance is 0.
		double best = -1.0;
		for (int i = 0; i < poses.size(); i++) {
			for (int j = i + 1; j < poses.size(); j++) {
				// Axis -1 selects the distance in space.
				double d = distance(poses.get(i), poses.get(j), -1);
				if (d > best) {
					best = d;
					pair[0] = i;
					pair[1] = j;
				}
			}
		}
		return pair;
	}

	// least median of squares over the poses: the one whose median distance to the others is lowest is the model; the scenes of
	// those within 2.5 robust deviations of it agree, and the score is their mean distance
	public static MatchResult findConsensus(List<Pose> poses, int iterations) {
		int n = poses.size();
		if (n == 0) {
			// No poses gives the worst score, no share and no inliers.
			return new MatchResult(Double.MAX_VALUE, 0.0, new HashSet<Integer>());
		}
		List<Integer> candidates = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			candidates.add(i);
		}
		// With iterations at 0 or below, or at least n, every pose is tried as the model.
		if (iterations > 0 && iterations < n) {
			// Seeding with n makes the same number of poses always pick the same candidates.
			Collections.shuffle(candidates, new Random(n));
			candidates = candidates.subList(0, iterations);
		}
		double[] bestErrors = null;
		double bestMedian = Double.MAX_VALUE;
		for (int c : candidates) {
			Transform model = poses.get(c).toTransform();
			double[] errors = new double[n];
			for (int j = 0; j < n; j++) {
				errors[j] = deviation(model, poses.get(j).toTransform());
			}
			double[] sorted = errors.clone();
			Arrays.sort(sorted);
			// This is the upper median for even n, so n = 4 takes index 2. The candidate itself is
			// among the errors, at 0.
			double median = sorted[n / 2];
			if (median < bestMedian) {
				bestMedian = median;
				bestErrors = errors;
			}
		}
		// 1.4826 scales a median to a standard deviation under normal errors. A median of 0.2
		// gives a threshold of about 0.741.
		double threshold = 2.5 * 1.4826 * bestMedian;
		Set<Integer> inliers = new HashSet<>();
		double sum = 0.0;
		for (int j = 0; j < n; j++) {
			if (bestErrors[j] <= threshold) {
				// Inliers are kept as scene numbers, so each scene appears once in the set.
				inliers.add(poses.get(j).getScene());
				sum += bestErrors[j];
			}
		}
		double score = inliers.isEmpty() ? Double.MAX_VALUE : sum / inliers.size();
		// share is the number of inlier scenes over all poses.
		return new MatchResult(score, (double) inliers.size() / n, inliers);
	}

	// the image of a scene: the file of the scene's prefix in the folder (as 002 Flags0.resolveImage)
	public static Path loadScene(Path root, String prefix, int scene) {
		return root.resolve(prefix);
	}

	// Stand-in for the fisheye feature matching (as 002 Flags0.alignImage): locating a scene's image against the
	// calibration points is not rebuilt, so the scene comes back unlocated, at the identity and carried by no matches
	public static Pose locate(Path outRoot, String outPrefix, int[] points, Feature2D detector, DescriptorMatcher matcher,
			Path image, FisheyeCamera camera, float[] diagonals) {
		Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		Pose pose = new Pose(identity);
		pose.setWeight(0);
		return pose;
	}
}
