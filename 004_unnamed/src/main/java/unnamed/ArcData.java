package unnamed;

import geometry.FloatPoint3;
import java.util.List;

public class ArcData {
	public Object centerFace1;
	public Object normalFace1;
	public Object centerFace2;
	public Object normalFace2;
	public Object innerRadius;
	public Object elbowPropertyOrdinals;
	public Object pipePropertyOrdinals;
	public float tubeRadius;
	public List<FloatPoint3> points;
	public double segmentCount;
	public Object normals;
}
