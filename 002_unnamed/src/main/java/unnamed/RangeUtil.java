package unnamed;

public final class RangeUtil {

	private RangeUtil() {
	}

	public static float clamp(float value, float min, float max) {
		// When min exceeds max, min wins; a NaN value fails both tests and comes back as NaN.
		return value < min ? min : (value > max ? max : value);
	}
}
