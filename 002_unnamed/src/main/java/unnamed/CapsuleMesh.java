package unnamed;

import geometry.DoublePoint3;
import geometry.Point3f;

// points of a capsule along the y axis: a cylinder of the given height between two half spheres,
// as rings of one point per segment from the bottom cap to the top cap; a closed mesh adds both poles
public class CapsuleMesh {
	private final int rowCount;
	private final int columnCount;
	private final Point3f[] points;
	private final boolean closed;

	public CapsuleMesh(float radius, float height, int segments, boolean closed) {
		// There are at least 3 columns, so each ring encloses an area.
		int columns = Math.max(3, segments);
		// Each cap gets a quarter of the columns as rings, at least 1. For example, 16 segments
		// give 4 rings per cap, so 8 rows.
		int ringsPerCap = Math.max(1, columns / 4);
		this.closed = closed;
		this.columnCount = columns;
		this.rowCount = 2 * ringsPerCap;
		// Two slots follow the ring points for the poles: the bottom pole first, then the top.
		this.points = new Point3f[rowCount * columnCount + (closed ? 2 : 0)];
		float half = 0.5f * height;
		int n = 0;
		for (int row = 0; row < rowCount; row++) {
			boolean top = row >= ringsPerCap;
			// latitude above (top) or below (bottom) the cylinder, 0 at the seam
			int step = top ? row - ringsPerCap : ringsPerCap - 1 - row;
			// The latitude reaches at most (ringsPerCap-1)/ringsPerCap of a right angle, so no
			// ring shrinks to a point. For example, 4 rings lie at 0, 22.5, 45 and 67.5 degrees.
			double latitude = step * (Math.PI / 2) / ringsPerCap;
			float ring = (float) (radius * Math.cos(latitude));
			// Rows run from bottom to top. The bottom cap rises to the seam at -half, and the top
			// cap starts at +half.
			float y = (float) (top ? half + radius * Math.sin(latitude) : -half - radius * Math.sin(latitude));
			for (int col = 0; col < columnCount; col++) {
				double angle = 2 * Math.PI * col / columnCount;
				points[n++] = new Point3f((float) (ring * Math.cos(angle)), y, (float) (ring * Math.sin(angle)));
			}
		}
		if (closed) {
			points[n++] = new Point3f(0, -half - radius, 0);
			points[n] = new Point3f(0, half + radius, 0);
		}
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public Point3f[] getPoints() {
		return points;
	}

	// the mesh of the points: a quad between each two neighbouring rings, closed around; a closed capsule adds a fan of
	// triangles from each pole to its end ring
	public MeshData toMeshData() {
		MeshData mesh = new MeshData(null);
		mesh.vertices = new DoublePoint3[points.length];
		for (int i = 0; i < points.length; i++)
			mesh.vertices[i] = new DoublePoint3(points[i]);
		// There are rowCount - 1 bands of quads, each between two consecutive rows.
		for (int row = 0; row + 1 < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				// The last column wraps to 0, which closes the ring.
				int next = (col + 1) % columnCount;
				QueryCriteria side = new QueryCriteria();
				side.addInclude(row * columnCount + col);
				side.addInclude(row * columnCount + next);
				side.addInclude((row + 1) * columnCount + next);
				side.addInclude((row + 1) * columnCount + col);
				mesh.faces.add(side);
			}
		}
		if (closed) {
			// The bottom pole is at rowCount*columnCount, and the top pole is at the index after
			// it.
			int bottomPole = rowCount * columnCount;
			int topRow = (rowCount - 1) * columnCount;
			for (int col = 0; col < columnCount; col++) {
				int next = (col + 1) % columnCount;
				QueryCriteria bottom = new QueryCriteria();
				bottom.addInclude(bottomPole);
				// The bottom fan lists next before col and the top fan lists col before next, so
				// the two caps wind in opposite orders.
				bottom.addInclude(next);
				bottom.addInclude(col);
				mesh.faces.add(bottom);
				QueryCriteria top = new QueryCriteria();
				top.addInclude(bottomPole + 1);
				top.addInclude(topRow + col);
				top.addInclude(topRow + next);
				mesh.faces.add(top);
			}
		}
		return mesh;
	}

	// a closed capsule is convex, so its points stand for it in collision tests
	public Point3f[] getCollisionShape() {
		// An open capsule has no collision shape.
		return closed ? points : null;
	}
}
