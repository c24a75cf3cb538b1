package unnamed;

public class Constants {
	private static Constants instance;
	/**
	 * fields without an initializer start at 0, false or null until something assigns them
	 */
	public static double MIN_SIZE;
	public static Constants DRAG_PRECISION;
	public static double PADDING;
	// GUESS: a plain geometric tolerance (was unset, 0: only exact matches passed)
	public static double EPSILON = 1e-6;
	public static double MIN_LENGTH;
	public static double MIN_ANGLE;
	public static double SAMPLE_SPACING;
	public static int SAMPLE_COUNT;
	public static double SAMPLE_SCALE;
	public static double RATIO;
	public static Constants DEFAULT_MODE;
	public static Constants DEFAULT_FLAGS;
	public static double TOLERANCE;
	/**
	 * the only fixed value here; every other field can be reassigned while running
	 */
	public static final int MIN_COUNT = 10;
	public static Messages DEFAULT;
	public static double UNIT_LENGTH;
	public static double SOLVER_TOLERANCE;
	public static double THICKNESS;
	public static boolean cacheFlag;
	public static double startRadius;
	public static double endRadius;
	public static double regionSpacing;
	public static int minWindow;
	public static double crossingTolerance;
	public static double patchThreshold;
	public static Object patchMode;
	public static double oppositeTolerance;
	public static int minInliers;
	public static int planeSamples;
	public static double ringFactor;
	public static Object fitSettings;
	public static int fitTolerance;
	public static double EXCLUSION_SCALE;
	public static boolean FLAG_ORIGIN;
	public static double ORIGIN_X;
	public static double ORIGIN_Y;
	public static double DEFAULT_FLAG_MODE;
	public static int MIN_SAMPLES;
	public static double MAX_SAMPLES;
	public static double MAX_RADIUS;
	public static int MAX_PARTS;
	public static double EPS;
	public static int MIN_BATCH;
	public static int LIMIT;
	public static double PROBE_SCALE;
	public static Constants SAMPLE_DENSITY;
	public static Constants MAX_DEPTH;
	public static int DEFAULT_BATCH_SIZE = 10000;
	// the largest radius a detection may find (no limit unless set)
	public static double maxRadius = Double.POSITIVE_INFINITY;
	public static double edgeEpsilon = 1.0E-6;
	public static double angleEpsilon = 1.0E-3;
	public static int populationLimit = 5;
	public static float delta = 0.25f;
	public static float fraction = 0.5f;
	public static int steps = 10;
	public static float weight = 0.001f;
	public static double angleTolerance;
	public static int RENDER_STYLE;
	public static int RENDER_MODE;
	public static double CLEARANCE_FACTOR;
	// the share a mirrored shape is made larger by (none unless set)
	public static double MIRROR_MARGIN;
	public static double seedLength;
	public static int segmentCount;
	public static double maxLength;
	public static double offsetFactor;
	public static Object fitMode;
	public static int[] flags;
	public static Log2[] logs;

	/**
	 * every new instance becomes the shared one that current returns, replacing any earlier one
	 */
	public Constants() {
		instance = this;
	}

	public static void applyValues() {
	}

	/**
	 * makes one on first use, so this never returns null
	 */
	public static Constants current() {
		if (instance == null) {
			new Constants();
		}
		return instance;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static Log2[] getLogs() {
		return logs;
	}

	/**
	 * the array is kept as given, so later changes by the caller show through getFlags
	 */
	public static void setFlags(int[] ints) {
		flags = ints;
	}

	/**
	 * the array is kept as given, so later changes by the caller show through getLogs
	 */
	public static void setLogs(Log2[] log2s) {
		logs = log2s;
	}

	public static void update() {
	}
}
