package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;

import java.util.function.Predicate;

// what a patch layer is bound to: a solid, a page or a locator; it holds the vertices that lie in it, placed in the
// scene by a transform (none: where it stands)
public interface PatchRegion extends Predicate<Vertex> {

	// a region without a shape of its own (a page, a locator) holds no point; solids give theirs
	default boolean contains(double x, double y, double z) {
		return false;
	}

	default Matrix4 getMatrix() {
		return new Matrix4();
	}

	// the point, given in the scene, taken back through the placement into the region's own coordinates
	default boolean contains(Point32 point, Transform placement) {
		Point32 local = new Point32(point);
		// A null placement means the point is already in the region's own coordinates.
		if (placement != null) {
			Transform inverse = new Transform(placement);
			inverse.invert();
			inverse.transform(local);
		}
		return contains(local.x, local.y, local.z);
	}

	default boolean test(Vertex vertex, Transform placement) {
		return contains(vertex.getPosition(), placement);
	}

	@Override
	default boolean test(Vertex vertex) {
		// A plain test treats the vertex as unplaced.
		return test(vertex, null);
	}

	// the union or the intersection of the regions: a point lies in it when it lies in any, or in all, of them
	static PatchRegion combine(SetOperation operation, PatchRegion[] regions) {
		// Any operation other than UNION is taken as intersection.
		boolean union = operation == SetOperation.UNION;
		return new PatchRegion() {
			@Override
			public boolean contains(double x, double y, double z) {
				for (PatchRegion region : regions) {
					// A union returns true at the first region holding the point, an intersection
					// false at the first that does not. With no regions a union holds nothing and
					// an intersection holds every point.
					if (region.contains(x, y, z) == union) {
						return union;
					}
				}
				return !union;
			}
		};
	}

	// the outside of the region: it holds what the region does not
	static PatchRegion complement(PatchRegion region) {
		return new PatchRegion() {
			@Override
			public boolean contains(double x, double y, double z) {
				// Only contains(x, y, z) is negated; a test with a placement still inverts the
				// placement first, then asks the complement.
				return !region.contains(x, y, z);
			}
		};
	}
}
