package unnamed;

public final class NumericUtils
{
	private static final double EPSILON = 1e-6;

	private NumericUtils()
	{
	}

	public static boolean nearlyEqual(double a, double b)
	{
		if (a == b)
			return true;
		// Absolute tolerance of 1e-6 up to magnitude 1, relative beyond that: 1000 and 1000.0005
		// count as equal.
		double scale = Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
		return Math.abs(a - b) <= EPSILON * scale;
	}
}
