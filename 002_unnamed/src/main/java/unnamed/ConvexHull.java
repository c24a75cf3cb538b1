package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;

public final class ConvexHull {
	private ConvexHull() {
	}

	// indices of the points on the convex hull, counter-clockwise (monotone chain); null for no points
	public static List<Integer> indicesOf(List<? extends Tuple2d> points) {
		if (points == null)
			return null;
		int n = points.size();
		List<Integer> order = new ArrayList<>(n);
		for (int i = 0; i < n; i++)
			order.add(i);
		// The monotone chain needs the points sorted by x, then by y; with fewer than three points
		// this sorted order is returned as it is.
		order.sort(Comparator.<Integer>comparingDouble(i -> points.get(i).x).thenComparingDouble(i -> points.get(i).y));
		if (n < 3)
			return order;
		int[] hull = new int[2 * n];
		int k = 0;
		for (int i = 0; i < n; i++) {
			// Popping on a cross product <= 0 drops collinear points, so only corners stay on the
			// hull.
			while (k >= 2 && cross(points, hull[k - 2], hull[k - 1], order.get(i)) <= 0)
				k--;
			hull[k++] = order.get(i);
		}
		// lower stops the upper chain from popping points of the finished lower chain.
		for (int i = n - 2, lower = k + 1; i >= 0; i--) {
			while (k >= lower && cross(points, hull[k - 2], hull[k - 1], order.get(i)) <= 0)
				k--;
			hull[k++] = order.get(i);
		}
		// The last entry repeats the first point, so it is left out.
		List<Integer> result = new ArrayList<>(k - 1);
		for (int i = 0; i < k - 1; i++)
			result.add(hull[i]);
		return result;
	}

	private static double cross(List<? extends Tuple2d> points, int o, int a, int b) {
		Tuple2d po = points.get(o), pa = points.get(a), pb = points.get(b);
		return (pa.x - po.x) * (pb.y - po.y) - (pa.y - po.y) * (pb.x - po.x);
	}
}
