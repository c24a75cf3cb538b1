package unnamed;

import geom.Direction3f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// directions spread evenly over the sphere: the corners of an icosahedron whose faces are split in four `level` times
// (12, 42, 162, ... unit directions)
public class DirectionSets {
	/**
	 * One set per level, built on first request and then shared. The map is concurrent, so callers
	 * on several threads get the same instance.
	 */
	private static final Map<Integer, DirectionSets> SETS = new ConcurrentHashMap<>();

	/**
	 * Callers of the same level share this array, so writing into it changes the set for all of
	 * them.
	 */
	public final Direction3f[] directions;

	private DirectionSets(Direction3f[] directions) {
		this.directions = directions;
	}

	public static DirectionSets get(int level) {
		return SETS.computeIfAbsent(level, DirectionSets::build);
	}

	private static DirectionSets build(int level) {
		// t is the golden ratio, about 1.618. Each starting corner has length sqrt(1 + t*t), about
		// 1.902, so each is scaled to unit length.
		double t = (1.0 + Math.sqrt(5.0)) / 2.0;
		List<double[]> corners = new ArrayList<>();
		double[][] start = { { -1, t, 0 }, { 1, t, 0 }, { -1, -t, 0 }, { 1, -t, 0 }, { 0, -1, t }, { 0, 1, t },
				{ 0, -1, -t }, { 0, 1, -t }, { t, 0, -1 }, { t, 0, 1 }, { -t, 0, -1 }, { -t, 0, 1 } };
		for (double[] corner : start) {
			corners.add(unit(corner));
		}
		// Faces hold indices into corners, so the order of the starting corners must not change.
		List<int[]> faces = new ArrayList<>(List.of(new int[] { 0, 11, 5 }, new int[] { 0, 5, 1 }, new int[] { 0, 1, 7 },
				new int[] { 0, 7, 10 }, new int[] { 0, 10, 11 }, new int[] { 1, 5, 9 }, new int[] { 5, 11, 4 },
				new int[] { 11, 10, 2 }, new int[] { 10, 7, 6 }, new int[] { 7, 1, 8 }, new int[] { 3, 9, 4 },
				new int[] { 3, 4, 2 }, new int[] { 3, 2, 6 }, new int[] { 3, 6, 8 }, new int[] { 3, 8, 9 },
				new int[] { 4, 9, 5 }, new int[] { 2, 4, 11 }, new int[] { 6, 2, 10 }, new int[] { 8, 6, 7 },
				new int[] { 9, 8, 1 }));
		// Each pass turns every face into four, giving 10 * 4^level + 2 corners: 12 for level 0,
		// 42 for level 1, 162 for level 2. A level of zero or below gives the 12 starting corners.
		for (int i = 0; i < level; i++) {
			// Edge midpoints are shared only within one pass. A face and its neighbour reuse the
			// midpoint of their common edge, so no direction appears twice.
			Map<Long, Integer> middles = new HashMap<>();
			List<int[]> split = new ArrayList<>();
			for (int[] f : faces) {
				int a = middle(f[0], f[1], corners, middles);
				int b = middle(f[1], f[2], corners, middles);
				int c = middle(f[2], f[0], corners, middles);
				// The three corner triangles plus the middle one keep the winding order of the
				// face they came from.
				split.add(new int[] { f[0], a, c });
				split.add(new int[] { f[1], b, a });
				split.add(new int[] { f[2], c, b });
				split.add(new int[] { a, b, c });
			}
			faces = split;
		}
		Direction3f[] directions = new Direction3f[corners.size()];
		for (int i = 0; i < directions.length; i++) {
			double[] c = corners.get(i);
			directions[i] = new Direction3f((float) c[0], (float) c[1], (float) c[2]);
		}
		return new DirectionSets(directions);
	}

	// the corner halfway between two corners, on the sphere, made once for each edge
	private static int middle(int p, int q, List<double[]> corners, Map<Long, Integer> middles) {
		// The key does not depend on edge order, since the smaller index goes in the high 32 bits.
		// For example, the edges (5, 2) and (2, 5) both give (2 << 32) | 5.
		long key = ((long) Math.min(p, q) << 32) | Math.max(p, q);
		return middles.computeIfAbsent(key, k -> {
			double[] a = corners.get(p);
			double[] b = corners.get(q);
			// The sum of two neighbouring unit corners is never zero. Scaling it back to length 1
			// puts it halfway along the arc between them.
			corners.add(unit(new double[] { a[0] + b[0], a[1] + b[1], a[2] + b[2] }));
			return corners.size() - 1;
		});
	}

	/**
	 * A zero vector would give NaN components; the corners built here are never zero.
	 */
	private static double[] unit(double[] v) {
		double length = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		return new double[] { v[0] / length, v[1] / length, v[2] / length };
	}
}
