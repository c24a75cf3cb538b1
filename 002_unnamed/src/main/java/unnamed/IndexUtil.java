package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public final class IndexUtil {
	private IndexUtil() {
	}

	// the point of the list nearest to p; the first of them on a tie, null for an empty list
	public static <T extends Tuple3d> T nearest(List<T> points, Tuple3d p) {
		T best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (T q : points) {
			double dx = q.x - p.x, dy = q.y - p.y, dz = q.z - p.z;
			double d = dx * dx + dy * dy + dz * dz;
			if (d < bestDistance) {
				bestDistance = d;
				best = q;
			}
		}
		return best;
	}

	// the box around the points
	public static BoundingBox bounds(List<? extends Tuple3f> points) {
		BoundingBox box = new BoundingBox();
		for (Tuple3f p : points)
			box.include(p);
		return box;
	}

	public static BoundingBox boundsOf(List<? extends Tuple3f> points) {
		return bounds(points);
	}
}
