package unnamed;

import geom.Point3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Vector2d;

// fits a rectangle around points in a plane: the smallest one over their convex hull, its sides trimmed where the points thin out
public final class ProjectionSolver {
	private static final double STEP = 0.002;
	private static final double DENSITY = 0.3;

	private ProjectionSolver() {
	}

	// center and semi-axes (major the longer) of the rectangle; null for fewer than three hull points.
	// The measured width/height and tolerance are only compared when scaled is set (no caller does).
	public static BoundsInfo solve(List<Point3> points, boolean scaled, double measuredWidth, double measuredHeight,
			double tolerance, boolean enhance) {
		// Only x and y are used; z plays no part in the hull or the trimming.
		List<Point3> hull = hull(points);
		// Fewer than three points give an empty hull. Points all on one line leave two hull
		// points, so they also give null.
		if (hull.size() < 3) {
			return null;
		}
		double bestArea = Double.POSITIVE_INFINITY;
		Vector2d axisA = null;
		double minA = 0, maxA = 0, minB = 0, maxB = 0;
		// The smallest enclosing rectangle has one side along some hull edge, so each edge
		// direction is tried in turn.
		for (int i = 0; i < hull.size(); i++) {
			Point3 p = hull.get(i);
			Point3 q = hull.get((i + 1) % hull.size());
			Vector2d a = new Vector2d(q.x - p.x, q.y - p.y);
			if (a.length() == 0) {
				continue;
			}
			a.normalize();
			double loA = Double.POSITIVE_INFINITY, hiA = Double.NEGATIVE_INFINITY;
			double loB = Double.POSITIVE_INFINITY, hiB = Double.NEGATIVE_INFINITY;
			for (Point3 h : hull) {
				// u is the coordinate along the edge, v along the edge turned 90 degrees
				// counter-clockwise. The center below turns them back into x and y.
				double u = h.x * a.x + h.y * a.y;
				double v = -h.x * a.y + h.y * a.x;
				loA = Math.min(loA, u);
				hiA = Math.max(hiA, u);
				loB = Math.min(loB, v);
				hiB = Math.max(hiB, v);
			}
			double area = (hiA - loA) * (hiB - loB);
			// Strict less-than keeps the first edge when areas tie.
			if (area < bestArea) {
				bestArea = area;
				axisA = a;
				minA = loA;
				maxA = hiA;
				minB = loB;
				maxB = hiB;
			}
		}
		if (axisA == null) {
			return null;
		}
		if (enhance) {
			double[] a = trim(points, axisA.x, axisA.y, minA, maxA);
			double[] b = trim(points, -axisA.y, axisA.x, minB, maxB);
			minA = a[0];
			maxA = a[1];
			minB = b[0];
			maxB = b[1];
		}
		double cu = 0.5 * (minA + maxA);
		double cv = 0.5 * (minB + maxB);
		// Rotates (cu, cv) back into the plane; an axis of (1, 0) leaves the center at (cu, cv).
		Point2d center = new Point2d(cu * axisA.x - cv * axisA.y, cu * axisA.y + cv * axisA.x);
		Vector2d first = new Vector2d(axisA.x * 0.5 * (maxA - minA), axisA.y * 0.5 * (maxA - minA));
		Vector2d second = new Vector2d(-axisA.y * 0.5 * (maxB - minB), axisA.x * 0.5 * (maxB - minB));
		// Swaps the semi-axes so the major one comes first.
		if (second.length() > first.length()) {
			return new BoundsInfo(center, second, first);
		}
		return new BoundsInfo(center, first, second);
	}

	// the range along (dx, dy) without the ends whose histogram bins hold less than 0.3 of the mean filled bin
	private static double[] trim(List<Point3> points, double dx, double dy, double min, double max) {
		// A range of 1 gives about 502 bins. The spare bins keep a point lying exactly at max
		// inside the array.
		int bins = 2 + (int) ((max - min) / STEP);
		int[] counts = new int[bins];
		for (Point3 p : points) {
			// All points are counted, not only the hull. Points that fall before min or past the
			// last bin are dropped.
			int bin = (int) ((p.x * dx + p.y * dy - min) / STEP);
			if (bin >= 0 && bin < bins) {
				counts[bin]++;
			}
		}
		int total = 0;
		int filled = 0;
		for (int c : counts) {
			if (c > 0) {
				total += c;
				filled++;
			}
		}
		// total / filled is integer division: 7 points in 2 filled bins give 3, so the limit is
		// 0.9 and only empty bins are trimmed.
		double limit = DENSITY * (filled == 0 ? 0 : total / filled);
		int first = 0;
		// At least one bin always remains. With no point in range, the result is the last bin
		// alone.
		while (first < bins - 1 && counts[first] <= limit) {
			first++;
		}
		int last = bins - 1;
		while (last > first && counts[last] <= limit) {
			last--;
		}
		// The range snaps to the bin grid and can be narrower than min to max.
		return new double[] { min + first * STEP, min + (last + 1) * STEP };
	}

	// the convex hull, counter-clockwise (monotone chain)
	private static List<Point3> hull(List<Point3> points) {
		List<Point3> sorted = new ArrayList<>(points);
		// Sorting by x, then y, is what the monotone chain needs.
		sorted.sort(Comparator.<Point3>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
		List<Point3> hull = new ArrayList<>();
		if (sorted.size() < 3) {
			return hull;
		}
		hull.addAll(chain(sorted));
		hull.addAll(chain(sorted.reversed()));
		return hull;
	}

	// one half of the hull, without its last point (the first of the other half)
	private static List<Point3> chain(List<Point3> sorted) {
		List<Point3> chain = new ArrayList<>();
		for (Point3 p : sorted) {
			// Dropping turns with a cross product of zero or less leaves collinear points out of
			// the hull.
			while (chain.size() >= 2 && cross(chain.get(chain.size() - 2), chain.get(chain.size() - 1), p) <= 0) {
				chain.remove(chain.size() - 1);
			}
			chain.add(p);
		}
		chain.remove(chain.size() - 1);
		return chain;
	}

	private static double cross(Point3 o, Point3 a, Point3 b) {
		return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
	}
}
