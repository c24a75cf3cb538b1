package unnamed;

/**
 * Static helpers for tolerant comparison of doubles.
 */
public class MathUtil {
	private static final double EPSILON = 1e-6;

	public static double clamp(double value, double min, double max) {
		// If min is greater than max the result is min; a NaN value gives NaN.
		return Math.max(min, Math.min(max, value));
	}

	public static boolean isInRange(double value, double target, double tolerance) {
		return Math.abs(value - target) <= tolerance;
	}

	public static boolean approxEqual(double a, double b) {
		// The tolerance is relative above magnitude 1 and absolute below it: for 1000 vs 1000.0005
		// it is 1e-3, so they match; for 0.1 vs 0.1000005 it stays 1e-6.
		return Math.abs(a - b) <= EPSILON * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
	}
}
