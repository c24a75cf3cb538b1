package unnamed;

public class DoubleUtil {

	// measured sizes count as equal when they differ by at most this share of the larger one
	private static final double RELATIVE_TOLERANCE = 0.1;

	public static boolean approxEqual(double a, double b) {
		return Math.abs(a - b) <= RELATIVE_TOLERANCE * Math.max(Math.abs(a), Math.abs(b));
	}

	public static boolean isClose(double value, double target) {
		return approxEqual(value, target);
	}
}
