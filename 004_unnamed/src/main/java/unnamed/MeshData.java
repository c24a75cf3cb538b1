package unnamed;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.TexCoord2f;

public class MeshData {

	public final String name;
	public DoublePoint3[] vertices;
	public TexCoord2f[] texCoords;
	public final List<QueryCriteria> faces = new ArrayList<>();
	public List<IndexFaceGroup> groups = new ArrayList<>();
	private final Matrix4d transform = new Matrix4d();

	public MeshData(String name) {
		this.name = name;
		transform.setIdentity();
	}

	public Matrix4d getTransform() {
		// Returns a copy, so changing the result does not change the mesh's transform.
		return new Matrix4d(transform);
	}

	public void setTransform(Matrix4d m) {
		// Copies the values of m; later changes to m do not reach the mesh.
		transform.set(m);
	}

	public void applyMatrix(Matrix4d m) {
		// Sets transform = m * transform, so m is applied after the existing transform.
		transform.mul(m, transform);
	}

	public void transform(Matrix4d m) {
		applyMatrix(m);
	}

	// adds one face (its vertex indices, labelled with its id) and, where the mesh has texture coordinates, gives its
	// corners coordinates from index next on; answers the next free texture index. GUESS: a planar x/y mapping scaled
	// by uvScale; the bundle, material, vertex format, handle value, mode and the last two arguments are not read
	public int addFace(MeshFace face, Object bundle, String materialId, String faceId, int next, List<?> format, boolean uvOnly,
			double handleValue, double uvScale, int uvMode, boolean flag, Object extra) {
		// The face's indices are copied into a new list, so later changes to face do not reach the
		// mesh.
		faces.add(new QueryCriteria(new ArrayList<>(face), new ArrayList<>(), new ArrayList<>(), faceId));
		if (texCoords == null)
			return next;
		for (int index : face) {
			// Stops when texCoords is full. The remaining corners get no coordinates, and the
			// returned index shows where it stopped.
			if (next >= texCoords.length)
				break;
			DoublePoint3 p = vertices[index];
			// Vertex (2, 3, z) with uvScale 0.5 gives (1, 1.5); z is ignored.
			texCoords[next++] = new TexCoord2f((float) (p.x * uvScale), (float) (p.y * uvScale));
		}
		return next;
	}

	// texture coordinates for a face already in the mesh, from index next on, as addFace gives them (planar x/y scaled by
	// uvScale); answers the next free index. GUESS: the context, names, materials, tolerance, flags and the rest are not read
	public int generateTextureCoords(QueryCriteria face, Object context, String appName, String purpose, int next,
			List<String> materials, boolean flag, double tolerance, double uvScale, int flags, boolean flag2, Object extra) {
		if (texCoords == null || face == null || face.includes == null)
			return next;
		for (int index : face.includes) {
			if (next >= texCoords.length)
				break;
			DoublePoint3 p = vertices[index];
			texCoords[next++] = new TexCoord2f((float) (p.x * uvScale), (float) (p.y * uvScale));
		}
		return next;
	}

	// the faces of the groups a builder filled become the mesh's faces
	public void finish() {
		// Appends to faces, so calling finish twice adds every group's faces twice.
		for (IndexFaceGroup group : groups)
			faces.addAll(group.faces);
	}

	public boolean isValid() {
		// A valid mesh has vertices and at least one face, and every face has at least three
		// indices that lie within the vertices.
		if (vertices == null || faces.isEmpty()) {
			return false;
		}
		for (QueryCriteria face : faces) {
			if (face.includes == null || face.includes.size() < 3) {
				return false;
			}
			for (int index : face.includes) {
				if (index < 0 || index >= vertices.length) {
					return false;
				}
			}
		}
		return true;
	}

	public int getTriangleCount() {
		int count = 0;
		for (QueryCriteria face : faces) {
			if (face.includes != null && face.includes.size() >= 3) {
				// Each face counts as a fan of n - 2 triangles; a quad gives 2, and faces with
				// fewer than three indices count as none.
				count += face.includes.size() - 2;
			}
		}
		return count;
	}
}
