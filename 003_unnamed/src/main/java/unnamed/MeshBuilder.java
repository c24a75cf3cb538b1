package unnamed;

import geom.Direction3f;
import geom.Point32;
import geom.Point33;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.TexCoord2f;

// a triangle mesh read from a model file, turned into a scene item: the vertices with their normals and texture
// coordinates, the faces by groups (each corner an index into the arrays) and the materials by name
public class MeshBuilder {
	public Point32[] vertices;
	public Direction3f[] normals;
	public TexCoord2f[] uvs;
	public List<FaceGroup> groups = new ArrayList<>();
	public Map<String, Appearance2> materials;
	private final String name;
	private final List<FaceEntry> faces = new ArrayList<>();

	public MeshBuilder(String name) {
		this.name = name;
	}

	// the faces of the groups become the mesh's faces; a face of fewer than three corners, or with a corner past the
	// vertices, is left out
	public void finish() {
		// Clearing first lets finish run again after the groups change without doubling faces.
		faces.clear();
		for (FaceGroup group : groups) {
			for (FaceEntry face : group.entries) {
				if (isValid(face)) {
					faces.add(face);
				}
			}
		}
	}

	private boolean isValid(FaceEntry face) {
		// Without vertices no corner can be checked, so every face is dropped.
		if (vertices == null || face.vertices.size() < 3) {
			return false;
		}
		for (int index : face.vertices) {
			// Indices count from zero; with 8 vertices, 0 to 7 pass.
			if (index < 0 || index >= vertices.length) {
				return false;
			}
		}
		return true;
	}

	// the mesh as a point item: the vertices as its points, each face as a group of its corners (GUESS of the flags:
	// build has the item built, notify tells its views, keepSource keeps the builder's arrays for another item)
	public Item3 toItem(boolean build, EventBus bus, AppContext4 context, boolean notify, boolean keepSource) {
		MultiPointItem item = new MultiPointItem(bus, context);
		List<Point33> points = new ArrayList<>();
		if (vertices != null) {
			for (Point32 vertex : vertices) {
				points.add(new Point33(vertex));
			}
		}
		List<PointGroup> faceGroups = new ArrayList<>();
		for (FaceEntry face : faces) {
			List<Point33> corners = new ArrayList<>();
			for (int index : face.vertices) {
				// Indices are not checked again here; they are only sure to be in range for the
				// vertices that finish checked against. Faces sharing a vertex share one point
				// object.
				corners.add(points.get(index));
			}
			faceGroups.add(new PointGroup(corners));
		}
		item.setPoints(points, faceGroups, notify);
		if (name != null) {
			item.setName(name, false);
		}
		if (build) {
			item.build();
		}
		// With the arrays and faces released, another toItem call gives an item with no points or
		// faces until new vertices, groups and finish come in.
		if (!keepSource) {
			vertices = null;
			normals = null;
			uvs = null;
			groups = new ArrayList<>();
			faces.clear();
		}
		return item;
	}
}
