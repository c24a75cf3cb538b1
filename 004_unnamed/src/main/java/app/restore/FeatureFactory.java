package app.restore;

import app.core.FloatImage;
import geometry.DoubleMatrix4;
import java.nio.file.Path;
import org.opencv.core.Mat;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import app.fisheye.MatchResult;
import org.opencv.core.KeyPoint;
import org.opencv.core.MatOfKeyPoint;
import nu.pattern.OpenCV;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.core.Size;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import unnamed.Log;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

public class FeatureFactory {
	public static String[] flags;
	private static boolean loaded;

	public static Feature2D createDetector(DetectorType detectorType) {
		switch (detectorType) {
			case SIFT:
			default:
				return SIFT.create();
		}
	}

	public static DescriptorMatcher createMatcher(DetectorType detectorType) {
		switch (detectorType) {
			case SIFT:
			default:
				// A FLANN-based matcher works on float descriptors, which SIFT produces.
				return DescriptorMatcher.create(DescriptorMatcher.FLANNBASED);
		}
	}

	public static double error(DoubleMatrix4 expected, DoubleMatrix4 actual) {
		Vector3d a = new Vector3d();
		Vector3d b = new Vector3d();
		expected.get(a);
		actual.get(b);
		a.sub(b);
		return a.length();
	}

	public static double errorAngle(DoubleMatrix4 expected, DoubleMatrix4 actual) {
		Matrix3d a = new Matrix3d();
		Matrix3d b = new Matrix3d();
		expected.getRotationScale(a);
		actual.getRotationScale(b);
		// The transpose equals the inverse only when there is no scale; the angle of R_a^T R_b is
		// then the relative rotation in degrees.
		a.transpose();
		a.mul(b);
		AxisAngle4d angle = new AxisAngle4d();
		angle.set(a);
		return Math.toDegrees(Math.abs(angle.angle));
	}

	public static double distance(Registration first, Registration second, int axis) {
		Vector3d a = new Vector3d();
		Vector3d b = new Vector3d();
		first.toMatrix().get(a);
		second.toMatrix().get(b);
		a.sub(b);
		// Axis 0, 1 or 2 gives one component's absolute difference; any other axis, such as the -1
		// used by pickPair, gives the full length.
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

	public static int[] pickPair(List<Registration> registrations) {
		// With fewer than two registrations the pair stays {0, 0}. Otherwise it is the pair
		// farthest apart.
		int[] pair = new int[] {0, 0};
		double best = -1.0;
		for (int i = 0; i < registrations.size(); i++) {
			for (int j = i + 1; j < registrations.size(); j++) {
				double d = distance(registrations.get(i), registrations.get(j), -1);
				if (d > best) {
					best = d;
					pair[0] = i;
					pair[1] = j;
				}
			}
		}
		return pair;
	}

	// Least median of squares over the registrations: the one whose median distance to the others is lowest is the model;
	// those within 2.5 robust deviations of it are the inliers, and the score is their mean distance.
	public static MatchResult estimate(List<Registration> registrations, int iterations) {
		int n = registrations.size();
		if (n == 0) {
			return new MatchResult(Double.MAX_VALUE, 0.0, new HashSet<Integer>());
		}
		List<Integer> candidates = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			candidates.add(i);
		}
		if (iterations > 0 && iterations < n) {
			// The seed is the count, so the same list always tries the same candidates. An
			// iteration count of 0 or less, or of at least n, tries every one.
			Collections.shuffle(candidates, new Random(n));
			candidates = candidates.subList(0, iterations);
		}
		double[] bestErrors = null;
		double bestMedian = Double.MAX_VALUE;
		for (int c : candidates) {
			DoubleMatrix4 model = registrations.get(c).toMatrix();
			double[] errors = new double[n];
			for (int j = 0; j < n; j++) {
				errors[j] = error(model, registrations.get(j).toMatrix());
			}
			double[] sorted = errors.clone();
			Arrays.sort(sorted);
			// For even n this is the upper median: of 4 errors, sorted[2] is taken.
			double median = sorted[n / 2];
			if (median < bestMedian) {
				bestMedian = median;
				bestErrors = errors;
			}
		}
		// 1.4826 turns a median into a standard deviation for normal errors: a median of 0.2 gives
		// a threshold of about 0.741.
		double threshold = 2.5 * 1.4826 * bestMedian;
		Set<Integer> inliers = new HashSet<>();
		double sum = 0.0;
		for (int j = 0; j < n; j++) {
			if (bestErrors[j] <= threshold) {
				// Inliers are stored by registration id, not by list index.
				inliers.add(registrations.get(j).getId());
				sum += bestErrors[j];
			}
		}
		double score = inliers.isEmpty() ? Double.MAX_VALUE : sum / inliers.size();
		return new MatchResult(score, (double) inliers.size() / n, inliers);
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void init() {
		if (!loaded) {
			OpenCV.loadLocally();
			loaded = true;
		}
	}

	public static boolean isEmpty(Mat mat) {
		return mat == null || mat.empty();
	}

	public static Mat loadFeatures(Path path, String text, int n, String text2, int n2, String text3) {
		return null;
	}

	public static Mat loadImage(Path folder, String name, int id) {
		Mat image = Imgcodecs.imread(folder.resolve(name).toString());
		// imread signals an unreadable file with an empty Mat instead of throwing, so callers must
		// check isEmpty.
		if (image.empty()) {
			Log.logger.warn(name + " (" + id + ")");
		}
		return image;
	}

	public static MatOfKeyPoint loadKeyPoints(String file) {
		List<KeyPoint> points = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Paths.get(file))) {
				String[] v = line.trim().split("\\s+");
				// Each line holds x, y, size, angle, response, octave and class id, as
				// saveKeyPoints writes them. Shorter lines are skipped. A number that does not
				// parse throws, and a read error leaves the set empty.
				if (v.length < 7) continue;
				points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
						Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
			}
		} catch (IOException e) {
			Log.logger.error(e);
		}
		MatOfKeyPoint result = new MatOfKeyPoint();
		result.fromList(points);
		return result;
	}

	public static void saveKeyPoints(String file, MatOfKeyPoint keypoints) {
		List<String> lines = new ArrayList<>();
		for (KeyPoint p : keypoints.toList()) {
			lines.add(p.pt.x + " " + p.pt.y + " " + p.size + " " + p.angle + " " + p.response + " " + p.octave + " " + p.class_id);
		}
		try {
			// A write error is only logged; the caller is not told.
			Files.write(Paths.get(file), lines);
		} catch (IOException e) {
			Log.logger.error(e);
		}
	}

	public static Registration matchFrames(Path path, String text, int[] ints, Feature2D feature2D, DescriptorMatcher descriptorMatcher, Mat mat, FisheyeCamera fisheyeCamera, float[] floats) {
		return null;
	}

	public static Registration register(Mat mat, Mat mat2, FloatImage floatImage) {
		return null;
	}

	public static Mat resize(Mat image, int maxSize) {
		int size = Math.max(image.width(), image.height());
		// The same Mat is returned, not a copy, when maxSize is 0 or less or the image already
		// fits.
		if (maxSize <= 0 || size <= maxSize) {
			return image;
		}
		double scale = (double) maxSize / size;
		Mat resized = new Mat();
		// The longest side becomes maxSize and the aspect ratio is kept: 4000x3000 with max 1000
		// gives 1000x750. INTER_AREA suits shrinking.
		Imgproc.resize(image, resized, new Size(image.width() * scale, image.height() * scale), 0, 0, Imgproc.INTER_AREA);
		return resized;
	}
}
