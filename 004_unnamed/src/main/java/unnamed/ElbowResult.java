package unnamed;

import geometry.FloatPoint3;
import geometry.Scratch;

public class ElbowResult {
	public Object outerRadius;
	public Object innerRadius;
	public int elbowPropertyOrdinals;
	public Object pipePropertyOrdinals;
	public FloatPoint3 centerFace1;
	public Scratch normalFace1;
	public Object centerFace2;
	public Object normalFace2;
	public float area;
	public Object volume;
	public Object points;
}
