package unnamed;

import geometry.Matrix4;
import geometry.Point3f;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

// the vertices of a polygon base (the shape's own list, in local coordinates) with per-vertex attributes: under a key a
// vertex may hold a point that replaces it in the list read under that key; setting a key without a point drops it
// (the 002 twin of 001 VertexStore)
public class VertexAttributes {

	private final List<Point3f> vertices;
	/**
	 * Each map pairs with its vertex by position only.
	 */
	private final List<Map<String, Point3f>> attributes = new ArrayList<>();

	public VertexAttributes(List<Point3f> vertices) {
		this.vertices = vertices;
	}

	/**
	 * Only appends empty maps until there is one per vertex, so no map is ever dropped or shifted
	 * here.
	 */
	private Map<String, Point3f> attributesAt(int index) {
		while (attributes.size() < vertices.size()) {
			attributes.add(new HashMap<>());
		}
		return attributes.get(index);
	}

	// a new vertex before the given index, half-way along the edge it splits, until insertVertex places it
	public void prepareInsert(int index) {
		// Pads first, so the map inserted below lands beside its vertex.
		attributesAt(0);
		int count = vertices.size();
		Point3f vertex = new Point3f();
		if (count > 0) {
			// With 4 vertices and index 0, the new vertex is the midpoint of vertices 3 and 0;
			// index 4 places it at the end, between vertices 3 and 0.
			vertex.interpolate(vertices.get((index - 1 + count) % count), vertices.get(index % count), 0.5f);
		}
		vertices.add(index, vertex);
		attributes.add(index, new HashMap<>());
	}

	// the vertex at the point (taken into local coordinates by toLocal); keepAttributes false drops its attributes (GUESS of
	// the flag; the source id is not kept: nothing reads it)
	public void insertVertex(int index, Matrix4 toLocal, Tuple3d point, boolean keepAttributes, String sourceId) {
		// Components are narrowed to float; without toLocal the point is stored as given.
		Point3f vertex = new Point3f((float) point.x, (float) point.y, (float) point.z);
		if (toLocal != null) {
			toLocal.transform(vertex);
		}
		vertices.set(index, vertex);
		if (!keepAttributes) {
			attributesAt(index).clear();
		}
	}

	public List<Point3f> getPoints(String key, Matrix4 matrix) {
		List<Point3f> result = new ArrayList<>(vertices.size());
		for (int i = 0; i < vertices.size(); i++) {
			// A null key, or a key the vertex does not hold, gives the plain vertex. Every point
			// is a copy, so transforming it leaves the stored ones alone.
			Point3f replaced = key != null ? attributesAt(i).get(key) : null;
			Point3f vertex = new Point3f(replaced != null ? replaced : vertices.get(i));
			if (matrix != null) {
				matrix.transform(vertex);
			}
			result.add(vertex);
		}
		return result;
	}

	public void setAttribute(int index, String key, Point3f point, Matrix4 matrix, String sourceId) {
		if (point == null) {
			attributesAt(index).remove(key);
			return;
		}
		// Stored as a transformed copy, so the caller's point is unchanged.
		Point3f value = new Point3f(point);
		if (matrix != null) {
			matrix.transform(value);
		}
		attributesAt(index).put(key, value);
	}

	// moves the vertex to the target (given in the frame the transform maps the local vertices to); with a base plane the
	// target is first brought onto the plane; a rectangle keeps its opposite corner, so both neighbours move too; a locked
	// shape does not move
	public void moveVertex(int index, Tuple3d target, Matrix4 transform, Matrix4 inverse, boolean locked, boolean rectangle,
			boolean onPlane, Frame2 plane) {
		int count = vertices.size();
		if (locked || index < 0 || index >= count || target == null) {
			return;
		}
		// Plain vertices, without key points, in the frame the target is given in.
		List<Point3f> placed = getPoints(null, transform);
		double tx = target.x, ty = target.y, tz = target.z;
		if (onPlane && plane != null) {
			Vector3d normal = new Vector3d(plane.getNormal());
			if (normal.length() > 0) {
				normal.normalize();
				Point3f origin = placed.get(index);
				// Projects onto the plane through the vertex's current position. A normal of (0,
				// 0, 2) becomes (0, 0, 1); for a vertex at z 1 and a target at z 4 the distance is
				// 3, so the target lands at z 1.
				double distance = (tx - origin.x) * normal.x + (ty - origin.y) * normal.y + (tz - origin.z) * normal.z;
				tx -= normal.x * distance;
				ty -= normal.y * distance;
				tz -= normal.z * distance;
			}
		}
		Point3f moved = new Point3f((float) tx, (float) ty, (float) tz);
		Map<Integer, Point3f> moves = new HashMap<>();
		moves.put(index, moved);
		// Only a four-vertex shape stays rectangular: the neighbours slide along the sides that
		// start at the opposite corner.
		if (rectangle && count == 4) {
			Point3f opposite = placed.get((index + 2) % 4);
			moves.put((index + 1) % 4, along(opposite, placed.get((index + 1) % 4), moved));
			moves.put((index + 3) % 4, along(opposite, placed.get((index + 3) % 4), moved));
		}
		for (Map.Entry<Integer, Point3f> entry : moves.entrySet()) {
			Point3f vertex = entry.getValue();
			// Takes moved points back to local coordinates. Points held under keys do not move.
			if (inverse != null) {
				inverse.transform(vertex);
			}
			vertices.set(entry.getKey(), vertex);
		}
	}

	// the point on the side from the corner through the neighbour, as far along it as the moved corner reaches
	private static Point3f along(Point3f corner, Point3f neighbour, Point3f moved) {
		// A zero-length side gives a copy of the neighbour.
		double ux = neighbour.x - corner.x, uy = neighbour.y - corner.y, uz = neighbour.z - corner.z;
		double length = Math.sqrt(ux * ux + uy * uy + uz * uz);
		if (length == 0) {
			return new Point3f(neighbour);
		}
		// Reach is not clamped, so the point may fall past the side. With the corner at (0,0,0),
		// the neighbour at (2,0,0) and the moved corner at (3,5,0), reach is 6 / 4 = 1.5, giving
		// (3,0,0).
		double reach = ((moved.x - corner.x) * ux + (moved.y - corner.y) * uy + (moved.z - corner.z) * uz) / (length * length);
		return new Point3f((float) (corner.x + ux * reach), (float) (corner.y + uy * reach), (float) (corner.z + uz * reach));
	}
}
