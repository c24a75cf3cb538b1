package unnamed;

import geom.Point3;
import geometry.DoubleVector3;
import geometry.Point22;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;

/**
 * Holds a line's two pairs of end points, its direction and its points. Each constructor sets only
 * one of the two point lists.
 */
public class LineReport {
	public Point22 start1;
	public Point22 end1;
	public Point22 start2;
	public Point22 end2;
	public DoubleVector3 direction;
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

	// the line's last end: of its points, the one farthest along the way from its first point to its last, as x and y
	public double[] getEnd() {
		return extreme(true);
	}

	public Point22 getEnd1() {
		return end1;
	}

	public Point22 getEnd2() {
		return end2;
	}

	// the line's first end, as getEnd finds the last
	public double[] getStart() {
		return extreme(false);
	}

	private double[] extreme(boolean last) {
		// list takes precedence over arrayList when both are set. Elements must be Tuple2d, or the
		// cast below throws.
		List<?> points = list != null ? list : arrayList;
		if (points == null || points.isEmpty())
			return null;
		Tuple2d first = (Tuple2d) points.get(0), other = (Tuple2d) points.get(points.size() - 1), best = first;
		double bestT = 0;
		for (Object point : points) {
			Tuple2d p = (Tuple2d) point;
			// t is the dot product with the first-to-last vector. For example, first (0,0), last
			// (2,0) and point (3,1) give t = 6.
			double t = (p.x - first.x) * (other.x - first.x) + (p.y - first.y) * (other.y - first.y);
			// The comparison is strict, so the earliest point wins a tie. bestT starts at 0, so
			// the first point is returned when no point lies beyond it.
			if (last ? t > bestT : t < bestT) {
				best = p;
				bestT = t;
			}
		}
		return new double[] { best.x, best.y };
	}

	public Point22 getStart1() {
		return start1;
	}

	public Point22 getStart2() {
		return start2;
	}
}
