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

	// whether the points (x, y, z after each other) lie on one circle around their centroid: no point's distance from
	// it differs from their mean distance by more than the tolerance (GUESS: the test ClusterPlot's names describe)
	public static boolean checkSpread(double[] xyz, double tolerance) {
		int n = xyz.length / 3;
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
		for (double r : radii)
			if (Math.abs(r - mean) > tolerance)
				return false;
		return true;
	}
}
