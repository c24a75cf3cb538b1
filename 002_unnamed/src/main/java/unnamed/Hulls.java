package unnamed;

import geometry.Interval;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Hulls {

	private Hulls() {
	}

	// convex hull (monotone chain), counter-clockwise, without repeating the first point
	public static Point2D.Double[] hull(List<Interval> points) {
		List<Point2D.Double> sorted = new ArrayList<>(points.size());
		for (Interval p : points)
			sorted.add(new Point2D.Double(p.x, p.y));
		sorted.sort(Comparator.<Point2D.Double>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
		// With fewer than three points the sorted points are the whole hull.
		if (sorted.size() < 3)
			return sorted.toArray(new Point2D.Double[0]);
		Point2D.Double[] hull = new Point2D.Double[2 * sorted.size()];
		int k = 0;
		for (Point2D.Double p : sorted) {
			// A cross product of zero or less drops right turns and collinear points, so only
			// strict left turns remain.
			while (k >= 2 && cross(hull[k - 2], hull[k - 1], p) <= 0)
				k--;
			hull[k++] = p;
		}
		// Builds the upper chain right to left; lower = k + 1 keeps the finished lower chain from
		// being popped.
		for (int i = sorted.size() - 2, lower = k + 1; i >= 0; i--) {
			Point2D.Double p = sorted.get(i);
			while (k >= lower && cross(hull[k - 2], hull[k - 1], p) <= 0)
				k--;
			hull[k++] = p;
		}
		// The last point repeats the first, so it is cut off; a unit square gives four corners.
		Point2D.Double[] result = new Point2D.Double[k - 1];
		System.arraycopy(hull, 0, result, 0, k - 1);
		return result;
	}

	private static double cross(Point2D.Double o, Point2D.Double a, Point2D.Double b) {
		return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
	}
}
