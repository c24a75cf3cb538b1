package unnamed;

public class ElevationSampler {
	public static Object encode(float f, float f2, float f3, int n) {
		return null;
	}

	public static double sample(double d, double d2, double d3, int n) {
		return 0;
	}
}
