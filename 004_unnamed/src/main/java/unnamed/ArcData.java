package unnamed;

import geometry.FloatPoint3;
import geometry.Scratch;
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
	public List<FloatPoint3> points;
	public double segmentCount;
	public Object normals;

	public Object toMesh(boolean flag) {
		return null;
	}
}
