package unnamed;

public class ProjectionRenderer {
	private static double overlap;
	private static double goBehind;
	private static boolean byTan;

	public static double getOverlap() {
		return overlap;
	}

	public static void setOverlap(double value) {
		overlap = value;
	}

	public static double getGoBehind() {
		return goBehind;
	}

	public static void setGoBehind(double value) {
		goBehind = value;
	}

	public static boolean isByTan() {
		return byTan;
	}

	public static void setByTan(boolean value) {
		byTan = value;
	}
}
