package unnamed;

import geometry.FloatPoint3;
import geometry.Scratch;

public class ElbowResult {
	public float outerRadius;
	public float innerRadius;
	public int elbowPropertyOrdinals;
	public int pipePropertyOrdinals;
	public FloatPoint3 centerFace1;
	public Scratch normalFace1;
	public FloatPoint3 centerFace2;
	public Scratch normalFace2;
	public float area;
	public float volume;
	public FloatPoint3[] points;

	public MeshData toMesh(boolean flag) {
		return null;
	}
}
