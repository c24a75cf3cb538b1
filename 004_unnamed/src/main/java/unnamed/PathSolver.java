package unnamed;

// the tolerance tests of the path search
public class PathSolver {

	// a value is within tolerance of a reference when they differ by at most the tolerance
	public static boolean isWithinTolerance(double value, double reference, double tolerance) {
		return CollectionUtils.approxEquals(value, reference, tolerance);
	}

	// measured sizes that count as the same size
	public static boolean isClose(double value, double target) {
		// No margin is passed; the closeness margin is whatever DoubleUtil.isClose applies.
		return DoubleUtil.isClose(value, target);
	}
}
