package unnamed;

import geometry.DoublePoint3;
import geometry.Vector3;

public class CylinderGenerator {
	private final int uCount;
	private final int vCount;
	private final Vector3[] vertices;
	private final Vector3 cap;
	private final boolean withCaps;

	public CylinderGenerator(float radius, float height, int slices, boolean withCaps) {
		// Fewer than three slices would enclose nothing, so at least three are used.
		this.uCount = Math.max(3, slices);
		this.vCount = 2;
		this.withCaps = withCaps;
		// Bottom ring at 0 to uCount-1 (z = 0), top ring at uCount to 2·uCount-1 (z = height); i
		// and uCount+i share an angle.
		this.vertices = new Vector3[uCount * vCount];
		for (int i = 0; i < uCount; i++) {
			// Four slices give angles of 0, 90, 180 and 270 degrees: (r,0), (0,r), (-r,0), (0,-r).
			double angle = 2.0 * Math.PI * i / uCount;
			double x = radius * Math.cos(angle);
			double y = radius * Math.sin(angle);
			vertices[i] = new Vector3(x, y, 0.0);
			vertices[uCount + i] = new Vector3(x, y, height);
		}
		this.cap = withCaps ? new Vector3(0.0, 0.0, height) : null;
	}

	public Vector3 getCap() {
		return cap;
	}

	public int getUCount() {
		return uCount;
	}

	public int getVCount() {
		return vCount;
	}

	public Vector3[] getVertices() {
		return vertices;
	}

	public MeshData toMeshData() {
		MeshData mesh = new MeshData(null);
		mesh.vertices = new DoublePoint3[vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			mesh.vertices[i] = new DoublePoint3(vertices[i]);
		}
		for (int i = 0; i < uCount; i++) {
			// Wraps so the last side joins the first ring vertex.
			int next = (i + 1) % uCount;
			QueryCriteria side = new QueryCriteria();
			// i, next, top next, top i: each side is wound the same way round.
			side.addInclude(i);
			side.addInclude(next);
			side.addInclude(uCount + next);
			side.addInclude(uCount + i);
			mesh.faces.add(side);
		}
		if (withCaps) {
			QueryCriteria bottom = new QueryCriteria();
			QueryCriteria top = new QueryCriteria();
			for (int i = 0; i < uCount; i++) {
				// The bottom is reversed so that it faces away from the top: four slices give 3,
				// 2, 1, 0 and 4, 5, 6, 7.
				bottom.addInclude(uCount - 1 - i);
				top.addInclude(uCount + i);
			}
			mesh.faces.add(bottom);
			mesh.faces.add(top);
		}
		return mesh;
	}
}
