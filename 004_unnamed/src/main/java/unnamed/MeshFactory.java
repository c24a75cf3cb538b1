package unnamed;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// sphere meshes: an icosahedron whose triangles are split in four the given number of times,
// its vertices pushed out onto the sphere
public final class MeshFactory {

	private static final int[][] ICOSAHEDRON_FACES = { { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 },
			{ 0, 10, 11 }, { 1, 5, 9 }, { 5, 11, 4 }, { 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 }, { 3, 9, 4 },
			{ 3, 4, 2 }, { 3, 2, 6 }, { 3, 6, 8 }, { 3, 8, 9 }, { 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 },
			{ 8, 6, 7 }, { 9, 8, 1 } };

	private MeshFactory() {
	}

	// a sphere of the radius about the origin
	public static MeshData create(int subdivisions, float radius) {
		// t is the golden ratio; the 12 cyclic permutations of (±1, ±t, 0) are the icosahedron's
		// corners.
		double t = (1.0 + Math.sqrt(5.0)) / 2.0;
		double[][] corners = { { -1, t, 0 }, { 1, t, 0 }, { -1, -t, 0 }, { 1, -t, 0 }, { 0, -1, t }, { 0, 1, t },
				{ 0, -1, -t }, { 0, 1, -t }, { t, 0, -1 }, { t, 0, 1 }, { -t, 0, -1 }, { -t, 0, 1 } };
		List<double[]> points = new ArrayList<double[]>();
		for (double[] c : corners) {
			// Corners are put on the unit sphere; the radius is applied only when the vertices are
			// written out.
			points.add(unit(c[0], c[1], c[2]));
		}
		List<int[]> faces = new ArrayList<int[]>();
		for (int[] f : ICOSAHEDRON_FACES) {
			faces.add(f.clone());
		}
		for (int level = 0; level < subdivisions; level++) {
			// The midpoint map is rebuilt for every level, because edges are keyed by the vertex
			// indices of that level.
			Map<Long, Integer> middles = new HashMap<Long, Integer>();
			List<int[]> split = new ArrayList<int[]>();
			for (int[] f : faces) {
				int a = middle(f[0], f[1], points, middles);
				int b = middle(f[1], f[2], points, middles);
				int c = middle(f[2], f[0], points, middles);
				// Each triangle becomes three corner triangles plus the middle one, all wound the
				// same way as the original. After n levels there are 20 * 4^n faces and 10 * 4^n +
				// 2 vertices; for n = 1 that is 80 faces and 42 vertices.
				split.add(new int[] { f[0], a, c });
				split.add(new int[] { f[1], b, a });
				split.add(new int[] { f[2], c, b });
				split.add(new int[] { a, b, c });
			}
			faces = split;
		}
		MeshData mesh = new MeshData("sphere");
		mesh.vertices = new DoublePoint3[points.size()];
		for (int i = 0; i < points.size(); i++) {
			double[] p = points.get(i);
			mesh.vertices[i] = new DoublePoint3(p[0] * radius, p[1] * radius, p[2] * radius);
		}
		for (int[] f : faces) {
			QueryCriteria face = new QueryCriteria();
			face.addInclude(f[0]);
			face.addInclude(f[1]);
			face.addInclude(f[2]);
			mesh.faces.add(face);
		}
		return mesh;
	}

	// the point halfway along the edge, on the unit sphere; made once for both triangles of the edge
	private static int middle(int i, int j, List<double[]> points, Map<Long, Integer> middles) {
		// The smaller index goes in the high 32 bits and the larger in the low bits, so (i, j) and
		// (j, i) give the same key. Indices are never negative, so the OR does not mix the two
		// halves.
		long key = ((long) Math.min(i, j) << 32) | Math.max(i, j);
		Integer known = middles.get(key);
		if (known != null) {
			return known;
		}
		double[] p = points.get(i);
		double[] q = points.get(j);
		// The midpoint of two unit vectors lies inside the sphere, so it is normalised back onto
		// it.
		points.add(unit((p[0] + q[0]) / 2, (p[1] + q[1]) / 2, (p[2] + q[2]) / 2));
		middles.put(key, points.size() - 1);
		return points.size() - 1;
	}

	private static double[] unit(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		return new double[] { x / length, y / length, z / length };
	}
}
