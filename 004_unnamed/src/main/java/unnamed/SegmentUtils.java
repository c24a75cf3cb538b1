package unnamed;

import geometry.DoubleVector2;

public final class SegmentUtils {
	private SegmentUtils() {
	}

	// Squared distance from (x, y) to the segment from (x0, y0) to (x1, y1).
	public static double squaredDistanceToSegment(double x, double y, double x0, double y0, double x1, double y1) {
		double dx = x1 - x0, dy = y1 - y0;
		double len2 = dx * dx + dy * dy;
		// t is the point's projection clamped to [0, 1], which keeps the nearest point on the
		// segment; a zero-length segment uses (x0, y0).
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / len2));
		// For the segment (0,0)-(2,0) and the point (3,1): t = 6/4 clamped to 1, so the nearest
		// point is (2,0) and the result is 2.
		double px = x0 + t * dx - x, py = y0 + t * dy - y;
		return px * px + py * py;
	}

	// Whether the ray from (x, y) along the unit vector ray crosses the edge that starts at a and runs
	// length along the unit vector direction towards b. A crossing at b itself is left to the next edge.
	// An origin within the squared distance d2 of the edge lies on it: the answer is then onEdge.
	public static boolean rayIntersectsSegment(double x, double y, DoubleVector2 ray, Point2 a, Point2 b,
			DoubleVector2 direction, double length, boolean onEdge, double d2) {
		// This test runs before the parallel check, so an origin lying on a parallel edge still
		// gets onEdge.
		if (squaredDistanceToSegment(x, y, a.x, a.y, b.x, b.y) <= d2)
			return onEdge;
		double det = direction.x * ray.y - direction.y * ray.x;
		// A ray parallel to the edge never counts as a crossing.
		if (det == 0.0)
			return false;
		double ax = a.x - x, ay = a.y - y;
		// x + s * ray = a + t * direction
		double s = (direction.x * ay - direction.y * ax) / det;
		// s and t are distances only because ray and direction are unit vectors; s >= 0 also
		// counts a crossing at the origin itself.
		double t = (ray.x * ay - ray.y * ax) / det;
		return s >= 0.0 && t >= 0.0 && t < length;
	}
}
