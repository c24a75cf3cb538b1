package unnamed;

import geom.Point3;
import geometry.DoubleVector3;
import geometry.Point22;
import java.util.ArrayList;
import java.util.List;

public class LineReport {
	public Point22 start1;
	public Point22 end1;
	public Point22 start2;
	public Point22 end2;
	public DoubleVector3 direction;
	public int start;
	public Object end;
	public ArrayList<Point3> arrayList;
	public List list;

	public LineReport(ArrayList<Point3> arrayList) {
		this.arrayList = arrayList;
	}

	public LineReport(List list) {
		this.list = list;
	}

	public DoubleVector3 getDirection() {
		return direction;
	}

	public Object getEnd() {
		return end;
	}

	public Point22 getEnd1() {
		return end1;
	}

	public Point22 getEnd2() {
		return end2;
	}

	public int getStart() {
		return start;
	}

	public Point22 getStart1() {
		return start1;
	}

	public Point22 getStart2() {
		return start2;
	}
}
