package unnamed;

import geometry.DoublePoint3;
import geometry.FloatVector3;

// directions spread evenly over the sphere: the vertices of MeshFactory's unit sphere, an icosahedron whose triangles
// are split in four the given number of times
public final class DirectionGrid {
	/**
	 * The array is public, so a caller can replace its entries.
	 */
	public final FloatVector3[] vertices;

	private DirectionGrid(FloatVector3[] vertices) {
		this.vertices = vertices;
	}

	public static DirectionGrid create(int subdivisions) {
		// Radius 1 makes every vertex a unit direction.
		DoublePoint3[] points = MeshFactory.create(subdivisions, 1f).vertices;
		FloatVector3[] directions = new FloatVector3[points.length];
		for (int i = 0; i < points.length; i++) {
			directions[i] = new FloatVector3(points[i]);
		}
		return new DirectionGrid(directions);
	}
}
