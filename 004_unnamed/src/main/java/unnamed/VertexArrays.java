package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Vertices held as consecutive x, y, z triples in a flat array.
 */
public final class VertexArrays {

	private VertexArrays() {
	}

	/**
	 * @return the coordinates of the given points as x, y, z triples, or null when the list is empty
	 *         or holds an element that is not a point
	 */
	public static double[] toCoordinates(List<?> points) {
		if (points == null || points.isEmpty())
			return null;
		// Three slots per point: 4 points give 12 coordinates, and point i starts at slot 3 * i.
		double[] coords = new double[3 * points.size()];
		for (int i = 0; i < points.size(); ++i) {
			Object o = points.get(i);
			int k = 3 * i;
			if (o instanceof Tuple3d t) {
				coords[k] = t.x;
				coords[k + 1] = t.y;
				coords[k + 2] = t.z;
			} else if (o instanceof Tuple3f t) {
				coords[k] = t.x;
				coords[k + 1] = t.y;
				coords[k + 2] = t.z;
			} else if (o instanceof double[] a && a.length >= 3) {
				// Only the first three values are copied, so a longer array gives up its extra
				// values.
				System.arraycopy(a, 0, coords, k, 3);
			} else if (o instanceof float[] a && a.length >= 3) {
				coords[k] = a[0];
				coords[k + 1] = a[1];
				coords[k + 2] = a[2];
			} else {
				// One unusable element discards the whole result rather than leaving zeros in its
				// slot.
				return null;
			}
		}
		return coords;
	}

	/**
	 * @return the indices of the vertices that are not equal to an earlier vertex, in order
	 */
	public static List<Integer> distinctIndices(double[] coords) {
		// A trailing partial triple is dropped: 7 values give 2 vertices.
		int n = coords.length / 3;
		List<Integer> indices = new ArrayList<Integer>(n);
		for (int i = 0; i < n; ++i) {
			boolean seen = false;
			for (int j : indices) {
				// Exact comparison: -0.0 matches 0.0, but a vertex with a NaN never matches, so it
				// is always kept.
				if (coords[3 * i] == coords[3 * j] && coords[3 * i + 1] == coords[3 * j + 1]
						&& coords[3 * i + 2] == coords[3 * j + 2]) {
					seen = true;
					break;
				}
			}
			if (!seen)
				indices.add(i);
		}
		return indices;
	}

	public static void getVertex(double[] coords, int index, double[] vertex) {
		// vertex must have room for at least three values.
		System.arraycopy(coords, 3 * index, vertex, 0, 3);
	}
}
