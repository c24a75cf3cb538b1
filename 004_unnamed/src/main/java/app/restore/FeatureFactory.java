package app.restore;

import app.core.FloatImage;
import geometry.DoubleMatrix4;
import java.nio.file.Path;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

public class FeatureFactory {
	public static String[] flags;

	public static Feature2D createDetector(DetectorType detectorType) {
		return null;
	}

	public static DescriptorMatcher createMatcher(DetectorType detectorType) {
		return null;
	}

	public static double error(DoubleMatrix4 doubleMatrix4, DoubleMatrix4 doubleMatrix42) {
		return 0;
	}

	public static double errorAngle(DoubleMatrix4 doubleMatrix4, DoubleMatrix4 doubleMatrix42) {
		return 0;
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void init() {
	}

	public static boolean isEmpty(Mat mat) {
		return false;
	}

	public static Mat loadFeatures(Path path, String text, int n, String text2, int n2, String text3) {
		return null;
	}

	public static Mat loadImage(Path path, String text, int n) {
		return null;
	}

	public static MatOfKeyPoint loadKeyPoints(String text) {
		return null;
	}

	public static Object matchFrames(Path path, String text, int[] ints, Feature2D feature2D, DescriptorMatcher descriptorMatcher, Mat mat, FisheyeCamera fisheyeCamera, float[] floats) {
		return null;
	}

	public static Registration register(Mat mat, Mat mat2, FloatImage floatImage) {
		return null;
	}

	public static Mat resize(Mat mat, int n) {
		return null;
	}

	public static void saveKeyPoints(String text, MatOfKeyPoint matOfKeyPoint) {
	}
}
