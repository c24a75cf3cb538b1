package unnamed;

import geom.Point32;
import geom.Vector3;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// walks along polylines: the segment at a distance from the start, and where a ray meets the segments
public class SegmentFinder {

	private static final double TOLERANCE = 1e-6;

	// the index of the segment holding the point at the given length along the polyline, and that point's distance from the segment's start; null past the end
	public static Pair<Integer, Double> findSegment(List<? extends Tuple3f> points, double length) {
		// Fewer than two points, or a negative length, has no segment.
		if (points == null || points.size() < 2 || length < 0)
			return null;
		double walked = 0;
		for (int i = 0; i + 1 < points.size(); i++) {
			Tuple3f a = points.get(i);
			Tuple3f b = points.get(i + 1);
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double segment = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// Because of >=, a length that lands on a vertex goes to the earlier segment, and
			// length 0 gives (0, 0.0). For example, points (0,0,0), (3,0,0), (3,4,0) with length 5
			// give (1, 2.0).
			if (walked + segment >= length)
				return new Pair<>(i, length - walked);
			walked += segment;
		}
		return null;
	}

	// the points where the ray from origin along direction meets the segments of the polyline (closed: the last point joins the first)
	public static List<Point32> intersections(List<? extends Tuple3f> points, boolean closed, Tuple3d origin, Vector3 direction) {
		List<Point32> hits = new ArrayList<>();
		if (points == null || points.size() < 2 || direction.length() == 0)
			return hits;
		Vector3 d = new Vector3(direction);
		d.normalize();
		int n = points.size();
		// When closed, the % n below adds the segment from the last point back to the first.
		int segments = closed ? n : n - 1;
		for (int i = 0; i < segments; i++) {
			Tuple3f a = points.get(i);
			Tuple3f b = points.get((i + 1) % n);
			Point32 hit = meet(origin, d, a, b);
			if (hit != null)
				hits.add(hit);
		}
		// Hits come in segment order. A ray through a shared vertex can be reported once for each
		// of the two segments meeting there.
		return hits;
	}

	// the point of segment ab that the ray touches, found from the closest points of the two lines
	private static Point32 meet(Tuple3d o, Vector3 d, Tuple3f a, Tuple3f b) {
		double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
		double wx = o.x - a.x, wy = o.y - a.y, wz = o.z - a.z;
		double dd = d.x * d.x + d.y * d.y + d.z * d.z;
		double du = d.x * ux + d.y * uy + d.z * uz;
		double uu = ux * ux + uy * uy + uz * uz;
		double dw = d.x * wx + d.y * wy + d.z * wz;
		double uw = ux * wx + uy * wy + uz * wz;
		// den is |d|²|u|² − (d·u)², which is zero when the ray and the segment are parallel.
		double den = dd * uu - du * du;
		// Zero-length segments, and lines that are parallel within a tolerance scaled by their
		// lengths, are skipped. So a ray running along a segment yields no hit.
		if (uu == 0 || Math.abs(den) < TOLERANCE * dd * uu)
			return null;
		// Since d is a unit vector, t is the distance along the ray; s is the fraction along ab, 0
		// at a and 1 at b.
		double t = (du * uw - uu * dw) / den;
		double s = (dd * uw - du * dw) / den;
		// Rejects points behind the origin or off either end of the segment.
		if (t < 0 || s < 0 || s > 1)
			return null;
		double px = o.x + t * d.x, py = o.y + t * d.y, pz = o.z + t * d.z;
		double qx = a.x + s * ux, qy = a.y + s * uy, qz = a.z + s * uz;
		double gap = Math.sqrt((px - qx) * (px - qx) + (py - qy) * (py - qy) + (pz - qz) * (pz - qz));
		double scale = Math.max(1.0, Math.sqrt(uu));
		// The two closest points must nearly coincide. The allowed gap is 1e-6 times the segment
		// length, but never below 1e-6; a 100-long segment allows 1e-4. The point returned lies on
		// the segment.
		return gap <= TOLERANCE * scale ? new Point32(qx, qy, qz) : null;
	}
}
