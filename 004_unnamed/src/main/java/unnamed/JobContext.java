package unnamed;

public class JobContext {
	/**
	 * Each context has its own lodMode, while defaultLodMode, defaultDetail and speed are static
	 * and so shared by every context.
	 */
	public Object lodMode;
	public static double speed;
	public static LodMode defaultLodMode;
	public static double defaultDetail;

	public static JobContext create(Object value, AppearanceProvider appearanceOptions, Object value2, double d, LodMode lodMode) {
		return null;
	}

	public static double getDefaultDetail() {
		return defaultDetail;
	}

	public static LodMode getDefaultLodMode() {
		return defaultLodMode;
	}

	public Object getLodMode() {
		return lodMode;
	}

	public static double getSpeed() {
		return speed;
	}

	// whether the job's level filter takes the node; a plain job takes every node
	public boolean test(SampleNode node) {
		return true;
	}

	public HistogramEntry lookup(OctreeNode octreeNode) {
		return null;
	}

	/**
	 * Changes the speed every context reads, since the field is static.
	 */
	public static void setSpeed(double d) {
		speed = d;
	}
}
