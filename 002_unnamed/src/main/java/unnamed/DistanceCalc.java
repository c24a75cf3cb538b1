package unnamed;

import geometry.Bounded;
import geometry.Interval;
import geometry.Point32;
import geometry.Transform;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// distances on the screen between the mouse and world points, as the view shows them; a point further away
// than the given radius (in pixels) counts as not hit
public final class DistanceCalc {

	private DistanceCalc() {
	}

	public static double screenDistance(int mx, int my, double x, double y, double z, AppearanceProvider view,
			double radius) {
		double d = pixelDistance(mx, my, new Point32(x, y, z), view);
		// A point exactly at the radius still counts as hit. One beyond it becomes infinitely far,
		// so any comparison treats it as a miss.
		return d <= radius ? d : Double.POSITIVE_INFINITY;
	}

	// the distance of a point, first moved by the transform, from the mouse position
	public static double screenDistance(Interval mouse, Point32 point, Transform transform, AppearanceProvider view) {
		// The transform moves a new point, not the caller's.
		Point32 p = new Point32(point);
		if (transform != null) {
			transform.transform(p);
		}
		return pixelDistance(mouse.x, mouse.y, p, view);
	}

	// the index of the point nearest to the mouse and its distance; null when none is within the tolerance
	public static Pair<Integer, Double> nearest(int x, int y, List<?> points, Object skip, AppearanceProvider view,
			double tolerance) {
		return nearestPoint(x, y, points, skip, view, tolerance);
	}

	public static Pair<Integer, Double> nearestVertex(int x, int y, List<?> points, Object skip,
			AppearanceProvider view, double tolerance) {
		return nearestPoint(x, y, points, skip, view, tolerance);
	}

	public static int nearestVertex(int x, int y, List<?> points, Object skip, boolean inclusive,
			AppearanceProvider view, double tolerance) {
		Pair<Integer, Double> best = nearestPoint(x, y, points, skip, view, tolerance);
		// A non-inclusive caller rejects a hit lying exactly at the tolerance, which nearestPoint
		// itself accepts.
		if (best == null || (!inclusive && best.getValue() >= tolerance)) {
			return -1;
		}
		return best.getKey();
	}

	public static int nearestIndex(int x, int y, List<?> points, Object skip, AppearanceProvider view,
			double tolerance) {
		Pair<Integer, Double> best = nearestPoint(x, y, points, skip, view, tolerance);
		return best == null ? -1 : best.getKey();
	}

	// the index of the edge (from point i to point i + 1, the last one closing the outline) nearest to the mouse;
	// -1 when none is within the tolerance
	public static int nearestEdge(int x, int y, List<?> points, Object skip, AppearanceProvider view,
			double tolerance) {
		if (points == null || points.size() < 2) {
			return -1;
		}
		int count = points.size();
		int best = -1;
		// Starting at the tolerance means only an edge within it can win. With <=, a tie goes to
		// the later index.
		double shortest = tolerance;
		for (int i = 0; i < count; i++) {
			Object a = points.get(i);
			// The modulo closes the outline. With two points, the same segment is tested twice.
			Object b = points.get((i + 1) % count);
			// An edge touching the skipped point is left out.
			if (a == null || b == null || (skip != null && (skip.equals(a) || skip.equals(b)))) {
				continue;
			}
			double[] sa = toScreen(toPoint(a), view);
			double[] sb = toScreen(toPoint(b), view);
			// An edge with an end that has no screen position is ignored.
			if (sa == null || sb == null) {
				continue;
			}
			double d = segmentDistance(x, y, sa, sb);
			if (d <= shortest) {
				shortest = d;
				best = i;
			}
		}
		return best;
	}

	private static Pair<Integer, Double> nearestPoint(double x, double y, List<?> points, Object skip, Object view,
			double tolerance) {
		if (points == null) {
			return null;
		}
		int best = -1;
		double shortest = tolerance;
		for (int i = 0; i < points.size(); i++) {
			Object p = points.get(i);
			if (p == null || (skip != null && skip.equals(p))) {
				continue;
			}
			double d = pixelDistance(x, y, toPoint(p), view);
			// As for edges, a tie goes to the later point.
			if (d <= shortest) {
				shortest = d;
				best = i;
			}
		}
		// The distance returned is the winner's, never the tolerance itself.
		return best < 0 ? null : new Pair<>(best, shortest);
	}

	private static double pixelDistance(double x, double y, Point32 point, Object view) {
		double[] s = toScreen(point, view);
		if (s == null) {
			return Double.POSITIVE_INFINITY;
		}
		return Math.hypot(s[0] - x, s[1] - y);
	}

	private static double segmentDistance(double x, double y, double[] a, double[] b) {
		double dx = b[0] - a[0], dy = b[1] - a[1];
		double len2 = dx * dx + dy * dy;
		// t is the mouse's projection onto the segment, clamped so the nearest point stays on it;
		// a zero-length segment uses its end a. For example, a = (0,0), b = (10,0) and mouse
		// (15,3) give t = 1 and a distance of hypot(5, 3), about 5.83.
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / len2));
		return Math.hypot(a[0] + t * dx - x, a[1] + t * dy - y);
	}

	private static Point32 toPoint(Object p) {
		if (p instanceof Tuple3d t) {
			return new Point32(t);
		}
		if (p instanceof Tuple3f t) {
			return new Point32(t);
		}
		if (p instanceof Bounded b) {
			return new Point32(b.getX(), b.getY(), b.getZ());
		}
		// Null entries are filtered out earlier, so only an unknown type reaches this throw.
		throw new IllegalArgumentException(String.valueOf(p));
	}

	// the pixel position of a world point: the view's own projection, or its world-to-screen transform
	private static double[] toScreen(Point32 point, Object view) {
		// A null projection makes the point infinitely far.
		if (view instanceof AppearanceProvider cursor) {
			geom.Point32 b = cursor.project(point);
			return b == null ? null : new double[] { b.x, b.y };
		}
		if (view instanceof AppearanceProvider provider) {
			Transform3D t = provider.getTransform();
			if (t == null) {
				return null;
			}
			Point3d p = new Point3d(point);
			t.transform(p);
			return new double[] { p.x, p.y };
		}
		// With any other view no point has a screen position, so every distance is infinite.
		return null;
	}
}
