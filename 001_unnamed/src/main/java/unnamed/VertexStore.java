package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// the vertices of a group's outline (the group's own list, in local coordinates) with per-vertex modifiers: under a
// key a vertex may hold a point that replaces it in the list read under that key; applying a key without a point drops it
public class VertexStore {

	private final List<FloatPoint3> vertices;
	private final List<Map<String, FloatPoint3>> modifiers = new ArrayList<>();

	public VertexStore(List<FloatPoint3> vertices) {
		this.vertices = vertices;
	}

	/**
	 * The list grows lazily to the vertex count. The vertex list is kept, not copied, so vertices
	 * added to it elsewhere get an empty map on first use.
	 */
	private Map<String, FloatPoint3> modifiersAt(int index) {
		while (modifiers.size() < vertices.size()) {
			modifiers.add(new HashMap<>());
		}
		return modifiers.get(index);
	}

	// a new vertex before the given index, half-way along the edge it splits, until placed
	public void insert(int index) {
		// Brings the modifier list up to the vertex count before inserting, so the new map lands
		// at the same index as the new vertex.
		modifiersAt(0);
		int count = vertices.size();
		FloatPoint3 vertex = new FloatPoint3();
		if (count > 0) {
			// Wraps around: with 4 vertices, index 0 splits the edge from vertex 3 to vertex 0,
			// and index 4 splits the same edge.
			FloatPoint3 previous = vertices.get((index - 1 + count) % count);
			FloatPoint3 next = vertices.get(index % count);
			vertex.interpolate(previous, next, 0.5f);
		}
		vertices.add(index, vertex);
		modifiers.add(index, new HashMap<>());
	}

	// the vertex at the point (taken into local coordinates by toLocal); keepModifiers false drops its modifiers (GUESS of the flag;
	// the copy job's vertex-set id is not kept: nothing reads it)
	public void place(int index, Matrix toLocal, DoublePoint3 point, boolean keepModifiers, String setId) {
		FloatPoint3 vertex = new FloatPoint3(point);
		if (toLocal != null) {
			toLocal.transform(vertex);
		}
		// Modifiers belong to the index, so with keepModifiers they still replace this vertex
		// under their keys.
		vertices.set(index, vertex);
		if (!keepModifiers) {
			modifiersAt(index).clear();
		}
	}

	public List<FloatPoint3> getVertices(String key, Matrix matrix) {
		List<FloatPoint3> result = new ArrayList<>(vertices.size());
		for (int i = 0; i < vertices.size(); i++) {
			// A null key reads the plain vertices. Every point is a new copy, so the caller may
			// change the result freely.
			FloatPoint3 modified = key != null ? modifiersAt(i).get(key) : null;
			FloatPoint3 vertex = new FloatPoint3(modified != null ? modified : vertices.get(i));
			if (matrix != null) {
				matrix.transform(vertex);
			}
			result.add(vertex);
		}
		return result;
	}

	public void applyModifier(int index, String key, FloatPoint3 point, Matrix matrix, String setId) {
		if (point == null) {
			modifiersAt(index).remove(key);
			return;
		}
		// The point is copied and transformed before it is stored, so later changes to the
		// caller's point do not reach it.
		FloatPoint3 modified = new FloatPoint3(point);
		if (matrix != null) {
			matrix.transform(modified);
		}
		modifiersAt(index).put(key, modified);
	}

	// moves the vertex to the target (given in the frame the transform maps the local vertices to), with the moves
	// computeMove makes; a locked group does not move
	public void moveVertex(int index, DoublePoint3 target, Matrix transform, Matrix inverse, boolean locked, boolean rectangular,
			boolean hasBasePlane, FittedPlane plane) {
		if (locked) {
			return;
		}
		// computeMove works in the frame that transform maps to; inverse must undo transform to
		// bring the moved points back to local coordinates.
		List<FloatPoint3> placed = getVertices(null, transform);
		PropertyMap moves = computeMove(placed, index, target, rectangular, hasBasePlane, null, plane);
		if (moves == null) {
			return;
		}
		for (Map.Entry<Object, Object> entry : moves.entries()) {
			FloatPoint3 moved = new FloatPoint3((FloatPoint3) entry.getValue());
			if (inverse != null) {
				inverse.transform(moved);
			}
			// Writes straight into the vertex list; the modifiers stay as they are.
			vertices.set((Integer) entry.getKey(), moved);
		}
	}

	// the new places (vertex index -> point) when the vertex goes to the target: with a base plane the target is first
	// brought onto the outline's plane (along the direction given, else straight); a rectangle keeps its opposite corner
	// and its sides' directions, so both neighbours move too
	public static PropertyMap computeMove(List<FloatPoint3> vertices, int index, DoublePoint3 target, boolean rectangular,
			boolean hasBasePlane, FloatVector3 direction, FittedPlane plane) {
		int count = vertices.size();
		if (index < 0 || index >= count || target == null) {
			return null;
		}
		FloatPoint3 vertex = vertices.get(index);
		double tx = target.x, ty = target.y, tz = target.z;
		if (hasBasePlane) {
			// Without a plane the normal comes from the outline, and the plane is taken through
			// the vertex being moved.
			DoubleVector3 normal = plane != null ? plane.getNormal() : MathUtils.normal(vertices);
			if (normal != null && normal.length() > 0) {
				double ox = plane != null ? plane.getOrigin().x : vertex.x;
				double oy = plane != null ? plane.getOrigin().y : vertex.y;
				double oz = plane != null ? plane.getOrigin().z : vertex.z;
				double n = normal.length();
				double nx = normal.x / n, ny = normal.y / n, nz = normal.z / n;
				// The signed distance of the target from the plane, along the unit normal.
				double distance = (tx - ox) * nx + (ty - oy) * ny + (tz - oz) * nz;
				double dx = nx, dy = ny, dz = nz;
				if (direction != null) {
					// The direction is scaled so that its part along the normal is 1, so moving by
					// distance along it lands exactly on the plane. For example, with normal
					// (0,0,1), a target 2 above the plane and direction (1,0,1), the target moves
					// by (-2,0,-2). A direction almost parallel to the plane (|along| ≤ 1e-9)
					// falls back to the normal.
					double along = direction.x * nx + direction.y * ny + direction.z * nz;
					if (Math.abs(along) > 1e-9) {
						dx = direction.x / along;
						dy = direction.y / along;
						dz = direction.z / along;
					}
				}
				tx -= dx * distance;
				ty -= dy * distance;
				tz -= dz * distance;
			}
		}
		FloatPoint3 moved = new FloatPoint3((float) tx, (float) ty, (float) tz);
		PropertyMap moves = new PropertyMap();
		moves.put(index, moved);
		// Only a four-vertex outline is kept rectangular; any other count moves the one vertex
		// alone.
		if (rectangular && count == 4) {
			// Corners are in order, so index + 2 is the opposite corner and index ± 1 are its
			// neighbours. Index 0 keeps vertex 2 fixed and moves vertices 1 and 3.
			FloatPoint3 opposite = vertices.get((index + 2) % 4);
			int nextIndex = (index + 1) % 4;
			int previousIndex = (index + 3) % 4;
			moves.put(nextIndex, along(opposite, vertices.get(nextIndex), moved));
			moves.put(previousIndex, along(opposite, vertices.get(previousIndex), moved));
		}
		return moves;
	}

	// the point on the side from the corner through the neighbour, as far along it as the moved corner reaches
	private static FloatPoint3 along(FloatPoint3 corner, FloatPoint3 neighbour, FloatPoint3 moved) {
		double ux = neighbour.x - corner.x, uy = neighbour.y - corner.y, uz = neighbour.z - corner.z;
		double length = Math.sqrt(ux * ux + uy * uy + uz * uz);
		// A neighbour lying on the corner gives no side direction, so it stays where it is.
		if (length == 0) {
			return new FloatPoint3(neighbour);
		}
		ux /= length;
		uy /= length;
		uz /= length;
		// Projects the moved corner onto the side. With corner (0,0,0), neighbour (2,0,0) and
		// moved (3,1,0), reach is 3 and the point is (3,0,0).
		double reach = (moved.x - corner.x) * ux + (moved.y - corner.y) * uy + (moved.z - corner.z) * uz;
		return new FloatPoint3((float) (corner.x + ux * reach), (float) (corner.y + uy * reach), (float) (corner.z + uz * reach));
	}
}
