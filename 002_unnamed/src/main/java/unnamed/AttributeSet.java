package unnamed;

import geometry.Matrix4;
import geometry.Point3f;
import geometry.Vector3;
import java.util.List;
import org.jogamp.vecmath.Tuple3d;

// a polygon's vertices with their per-vertex attributes (VertexAttributes), read as edge directions and written point by point
// (Manipulator3's end-point handles, SolidShape's corner moves)
public class AttributeSet extends VertexAttributes {

	private final List<Point3f> vertices;

	public AttributeSet(List<Point3f> vertices) {
		super(vertices);
		this.vertices = vertices;
	}

	// the direction of the edge from the vertex at the index to the next one, as read under the key (zero past the last)
	public Vector3 getVector(String key, int index, Matrix4 matrix) {
		List<Point3f> points = getPoints(key, matrix);
		// A negative index or the last point gives a zero vector, so no closing edge back to the
		// first point is formed. With 4 points, indices 0 to 2 give edges and 3 gives zero.
		if (index < 0 || index + 1 >= points.size())
			return new Vector3();
		Point3f from = points.get(index), to = points.get(index + 1);
		return new Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public void set(int index, Tuple3d location) {
		// An index outside the list throws IndexOutOfBoundsException.
		vertices.set(index, new Point3f(location));
	}
}
