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
			// Squared distances order the points the same way as true distances, so no square root
			// is needed.
			double d = dx * dx + dy * dy + dz * dz;
			// The strict comparison keeps the first of equally near points.
			if (d < bestDistance) {
				bestDistance = d;
				best = q;
			}
		}
		return best;
	}

	// where the vertices go when the one at the index is moved to the point, keyed by index: that vertex alone, or, for a
	// fixed (rectangular) base of four, also its two neighbours, so that the rectangle keeps its sides' directions about
	// the opposite corner; none for an index outside the list (GUESS: the configured flag and the last argument change
	// nothing here)
	public static KeyTable computeMove(List<? extends Tuple3f> vertices, int index, Tuple3d to, boolean fixedBase,
			boolean configured, Tuple3f normal, Object unused) {
		if (index < 0 || index >= vertices.size())
			return null;
		KeyTable moved = new KeyTable();
		moved.put(index, new geometry.Point3f(to));
		if (fixedBase && vertices.size() == 4) {
			// The corners run round the rectangle, so index + 2 is the opposite corner and index +
			// 1 and index + 3 (mod 4) are its neighbours. Moving corner 0 uses 2 as the opposite
			// corner and 3 and 1 as the sides.
			Tuple3f opposite = vertices.get((index + 2) % 4);
			for (int side : new int[] { (index + 3) % 4, (index + 1) % 4 }) {
				Tuple3f neighbour = vertices.get(side);
				double ex = neighbour.x - opposite.x, ey = neighbour.y - opposite.y, ez = neighbour.z - opposite.z;
				double length = Math.sqrt(ex * ex + ey * ey + ez * ez);
				// A neighbour lying on the opposite corner gives no side direction, so the whole
				// move is refused.
				if (length == 0)
					return null;
				// The target is projected onto the line from the opposite corner through this
				// neighbour, so each neighbour moves only along its own side.
				double along = ((to.x - opposite.x) * ex + (to.y - opposite.y) * ey + (to.z - opposite.z) * ez) / length;
				moved.put(side, new geometry.Point3f((float) (opposite.x + along * ex / length),
						(float) (opposite.y + along * ey / length), (float) (opposite.z + along * ez / length)));
			}
		}
		return moved;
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

	// whether the points (x, y, z after each other) lie on one circle around their centroid: no point's distance from
	// it differs from their mean distance by more than the tolerance (GUESS: the test ClusterPlot's names describe)
	public static boolean checkSpread(double[] xyz, double tolerance) {
		// Values that do not make a full triple are ignored, so 7 values give 2 points.
		int n = xyz.length / 3;
		// Fewer than three points always pass.
		if (n < 3)
			return true;
		double cx = 0, cy = 0, cz = 0;
		for (int i = 0; i < n; i++) {
			cx += xyz[3 * i];
			cy += xyz[3 * i + 1];
			cz += xyz[3 * i + 2];
		}
		cx /= n;
		cy /= n;
		cz /= n;
		double[] radii = new double[n];
		double mean = 0;
		for (int i = 0; i < n; i++) {
			double dx = xyz[3 * i] - cx, dy = xyz[3 * i + 1] - cy, dz = xyz[3 * i + 2] - cz;
			radii[i] = Math.sqrt(dx * dx + dy * dy + dz * dz);
			mean += radii[i];
		}
		mean /= n;
		// Example: radii 1, 1 and 1.3 have a mean of 1.1. With a tolerance of 0.15 the last radius
		// is off by 0.2, so the check fails.
		for (double r : radii)
			if (Math.abs(r - mean) > tolerance)
				return false;
		return true;
	}
}
