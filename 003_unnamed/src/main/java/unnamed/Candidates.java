package unnamed;

import geom.Point32;
import geom.Point33;
import geometry.FloatPoint3;

import java.util.List;

import org.jogamp.vecmath.Point3d;

public class Candidates {

	// the edge of the outline nearest to the pick: its first vertex's index and the nearest point on it
	// (closed: the last vertex joins the first); null when the outline has no edge
	public static Candidate findCandidate(Point32 pick, List<Point33> outline, boolean closed) {
		// Fewer than two vertices make no edge.
		if (pick == null || outline == null || outline.size() < 2) {
			return null;
		}
		int n = outline.size();
		// A closed outline has one more edge, from the last vertex back to the first.
		int edges = closed ? n : n - 1;
		Candidate best = null;
		for (int i = 0; i < edges; i++) {
			Point3d a = new Point3d(outline.get(i));
			Point3d b = new Point3d(outline.get((i + 1) % n));
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double len2 = dx * dx + dy * dy + dz * dz;
			// t is the projection of the pick onto the edge as a fraction of it; a zero-length
			// edge uses its first vertex. Example: a=(0,0,0), b=(2,0,0), pick (3,1,0) gives t=1.5,
			// clamped to 1, so q=(2,0,0) and d=1.
			double t = len2 > 0 ? ((pick.x - a.x) * dx + (pick.y - a.y) * dy + (pick.z - a.z) * dz) / len2 : 0;
			t = Math.max(0, Math.min(1, t));
			Point3d q = new Point3d(a.x + t * dx, a.y + t * dy, a.z + t * dz);
			double d = q.distance(pick);
			// A strict comparison keeps the earlier edge on a tie.
			if (best == null || d < best.distance) {
				best = new Candidate();
				best.index = i;
				best.distance = d;
				best.point = new FloatPoint3(q);
			}
		}
		return best;
	}
}
