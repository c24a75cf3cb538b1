package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Scratch;

import java.util.ArrayList;
import java.util.List;

public class ArcData {
	public FloatPoint3 centerFace1;
	public Scratch normalFace1;
	public FloatPoint3 centerFace2;
	public Scratch normalFace2;
	public float innerRadius;
	public int elbowPropertyOrdinals;
	public int pipePropertyOrdinals;
	public float tubeRadius;
	public FloatPoint3[] points;
	public int segmentCount;
	public Scratch[] normals;

	// the closed band (as 001 PipeMath.Profile.createShape): per segment its bottom, top, inner and outer side,
	// four corners per section; capped adds the two end faces
	public MeshData toMesh(boolean flag) {
		MeshData mesh = new MeshData("arc");
		// points must hold (segmentCount + 1) * 4 corners. For example, segmentCount 3 needs 16
		// corners, indices 0 to 15.
		mesh.vertices = new DoublePoint3[points.length];
		for (int i = 0; i < points.length; i++)
			mesh.vertices[i] = new DoublePoint3(points[i]);
		for (int s = 0; s < segmentCount; s++) {
			// Section s owns corners 4s to 4s+3. With segmentCount 2 the sections start at 0, 4
			// and 8.
			int a = s * 4, b = (s + 1) * 4;
			face(mesh, a, b, b + 1, a + 1);
			face(mesh, a + 3, a + 2, b + 2, b + 3);
			face(mesh, a, a + 3, b + 3, b);
			face(mesh, b + 1, b + 2, a + 2, a + 1);
		}
		if (flag) {
			int last = segmentCount * 4;
			// The end cap takes the last section's corners in reverse order, so it faces away from
			// the start cap.
			face(mesh, 0, 1, 2, 3);
			face(mesh, last + 3, last + 2, last + 1, last);
		}
		return mesh;
	}

	private static void face(MeshData mesh, Integer... corners) {
		mesh.faces.add(new QueryCriteria(List.of(corners), new ArrayList<>(), new ArrayList<>(), ""));
	}
}
