package unnamed;

public final class SegmentUtils {
	private SegmentUtils() {
	}

	// Squared distance from (x, y) to the segment from (x0, y0) to (x1, y1).
	public static double squaredDistanceToSegment(double x, double y, double x0, double y0, double x1, double y1) {
		double dx = x1 - x0, dy = y1 - y0;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / len2));
		double px = x0 + t * dx - x, py = y0 + t * dy - y;
		return px * px + py * py;
	}
}
