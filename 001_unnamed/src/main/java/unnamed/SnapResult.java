package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

// where a point meets the nearest collision item: that item's plane normal, the distance to the plane and the
// offset from the point to its contact (the foot of the point on the plane)
public class SnapResult {
	public DoubleVector3 orientation;
	public double distance;
	public DoubleVector3 contactPoint;
	// a snap to the point clouds: the stored point snapped to
	public geometry.Point32 point;

	/* The lowest candidate whose plane lies within searchDist of the origin. GUESS: maxHits, filter, the flags and the
	   mode (2, null, false, 0, true, true at AxisFrame) are not read; candidates in the same bundle count as others */
	public static SnapResult find(DoublePoint3 origin, BundleBase bundle, double searchDist,
			List<? extends DesignObject> candidates, int maxHits, Object filter, boolean flag, int mode,
			boolean upward, boolean downward) {
		if (origin == null || candidates == null) {
			// A null origin or candidate list gives null, the same as finding no hit.
			return null;
		}
		SnapResult best = null;
		double bestHeight = Double.POSITIVE_INFINITY;
		for (DesignObject candidate : candidates) {
			if (candidate == null) {
				continue;
			}
			ListUtil plane = candidate.getTargetPlane();
			if (plane == null || plane.getOrigin() == null || plane.getNormal() == null) {
				continue;
			}
			DoubleVector3 normal = new DoubleVector3();
			normal.set(plane.getNormal());
			// The normal is normalised, so the dot product below is the signed distance to the
			// plane, positive on the normal's side.
			normal.normalize();
			DoubleVector3 offset = new DoubleVector3();
			offset.sub(origin, plane.getOrigin());
			double signed = offset.dot(normal);
			// Planes exactly searchDist away are kept.
			if (Math.abs(signed) > searchDist) {
				continue;
			}
			DoubleVector3 toContact = new DoubleVector3();
			// The vector runs from the origin to its foot on the plane. For origin (0,0,5) and a
			// plane through (0,0,0) with normal (0,0,2), the normal becomes (0,0,1), signed is 5,
			// toContact is (0,0,-5), and height is 0.
			toContact.scale(-signed, normal);
			double height = origin.z + toContact.z;
			// The lowest contact height wins, and on a tie the earlier candidate stays. The
			// distance is not compared.
			if (height < bestHeight) {
				bestHeight = height;
				best = new SnapResult();
				best.orientation = normal;
				best.distance = Math.abs(signed);
				best.contactPoint = toContact;
			}
		}
		return best;
	}

	/* The stored point of the indexes' octrees nearest the position, within searchDist of it. GUESS: as at find, maxHits,
	   filter, the flags and the mode (2, null, false, 0, true, true at TileGenerator) are not read */
	public static SnapResult snap(geometry.Bounded position, AppContext6 context, double searchDist,
			List<SpatialIndexBase> indexes, int maxHits, Object filter, boolean flag, int mode, boolean upward,
			boolean downward) {
		if (position == null || indexes == null) {
			return null;
		}
		SnapResult best = null;
		for (SpatialIndexBase index : indexes) {
			Archive archive = index == null ? null : index.getModelCompat();
			// Each index is walked depth-first with its own stack, visiting every node without
			// pruning by searchDist.
			Deque<Anchor> nodes = new ArrayDeque<>();
			if (archive != null && archive.getRoot() != null) {
				nodes.push(archive.getRoot());
			}
			while (!nodes.isEmpty()) {
				Anchor node = nodes.pop();
				for (Vertex vertex : node) {
					double dx = vertex.getX() - position.getX();
					double dy = vertex.getY() - position.getY();
					double dz = vertex.getZ() - position.getZ();
					double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
					// Only a strictly nearer vertex replaces the best, so the first found wins
					// ties.
					if (distance <= searchDist && (best == null || distance < best.distance)) {
						best = new SnapResult();
						// A point snap leaves orientation and contactPoint null.
						best.point = vertex.getPosition();
						best.distance = distance;
					}
				}
				for (Anchor child : node.getChildren()) {
					nodes.push(child);
				}
			}
		}
		return best;
	}
}
