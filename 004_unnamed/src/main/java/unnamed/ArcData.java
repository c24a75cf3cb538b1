package unnamed;

import geometry.FloatPoint3;
import geometry.Scratch;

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

	public MeshData toMesh(boolean flag) {
		return null;
	}
}
