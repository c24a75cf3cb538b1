package unnamed;

import java.util.List;

import geometry.Point32;
import geometry.Point3f;

// the edge of a polygon nearest to a point: edge i runs from vertex i to vertex i + 1,
// and a closed polygon also has the edge from its last vertex back to the first
public final class SnapFinder {
	private SnapFinder() {
	}

	public static SnapMatch findNearestEdge(Point32 point, List<Point3f> vertices, boolean closed) {
		if (point == null || vertices == null || vertices.size() < 2)
			return null;
		int count = vertices.size();
		// An open line of n vertices has n - 1 edges.
		int edges = closed ? count : count - 1;
		SnapMatch best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (int i = 0; i < edges; i++) {
			Point3f a = vertices.get(i);
			Point3f b = vertices.get((i + 1) % count);
			double dx = b.x - a.x;
			double dy = b.y - a.y;
			double dz = b.z - a.z;
			double lengthSquared = dx * dx + dy * dy + dz * dz;
			double t = 0.0;
			// A zero-length edge keeps t at 0, so its nearest point is vertex a.
			if (lengthSquared > 0.0) {
				t = ((point.x - a.x) * dx + (point.y - a.y) * dy + (point.z - a.z) * dz) / lengthSquared;
				// Clamping keeps the point on the segment. For a(0,0,0), b(2,0,0) and point
				// (3,1,0), t is 1.5, clamped to 1, giving (2,0,0).
				t = Math.max(0.0, Math.min(1.0, t));
			}
			Point32 nearest = new Point32(a.x + t * dx, a.y + t * dy, a.z + t * dz);
			double distance = nearest.distance(point);
			// Strict less-than keeps the first edge on a tie.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = new SnapMatch(i, nearest);
			}
		}
		return best;
	}
}
