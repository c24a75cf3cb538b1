package unnamed;

import geometry.FloatVector3;
import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

// a mesh built in code: its vertices and normals, and its polygons by groups, each corner an index into the arrays
public class IndexedMesh {
	public Point32[] vertices;
	public FloatVector3[] normals;
	public List<RawGroup> groups = new ArrayList<>();

	// a polygon of fewer than three corners, or with a corner or normal past the arrays, is left out
	public void build() {
		for (RawGroup group : groups)
			group.polygons.removeIf(polygon -> !isValid(polygon));
	}

	private boolean isValid(PolygonIndices polygon) {
		// With no vertex array every polygon is dropped. With no normal array, only polygons that
		// name normals are dropped.
		if (vertices == null || polygon.vertexIndices.size() < 3)
			return false;
		for (int index : polygon.vertexIndices)
			if (index < 0 || index >= vertices.length)
				return false;
		for (int index : polygon.normalIndices)
			if (normals == null || index < 0 || index >= normals.length)
				return false;
		return true;
	}
}
