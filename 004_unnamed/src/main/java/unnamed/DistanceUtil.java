package unnamed;

import geometry.DoublePoint3;
import geometry.Point2;

import org.jogamp.vecmath.Point3d;

public class DistanceUtil {
	// distance from the point to the segment start-end, the segment taken longer by d at both ends
	public static double lineDistance(Point2 point2, DoublePoint3 doublePoint3, DoublePoint3 doublePoint32, double d) {
		Point3d p = point2.toPoint3d();
		double dx = doublePoint32.x - doublePoint3.x;
		double dy = doublePoint32.y - doublePoint3.y;
		double dz = doublePoint32.z - doublePoint3.z;
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// A zero-length segment has no direction, so the distance is measured to its start point.
		if (length == 0) {
			return p.distance(doublePoint3);
		}
		// t is the projection along the segment, clamped to [-d, length + d] and then turned into
		// a fraction. For a segment from x 0 to 10, with d 2 and a point at x 15: t is clamped to
		// 12, the fraction is 1.2, and the distance is 3.
		double t = ((p.x - doublePoint3.x) * dx + (p.y - doublePoint3.y) * dy + (p.z - doublePoint3.z) * dz) / length;
		t = Math.max(-d, Math.min(length + d, t)) / length;
		Point3d closest = new Point3d(doublePoint3.x + t * dx, doublePoint3.y + t * dy, doublePoint3.z + t * dz);
		return p.distance(closest);
	}
}
