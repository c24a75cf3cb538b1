package unnamed;

import geometry.Geometry2;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;

import java.util.function.Predicate;

// what a patch layer is bound to: a solid, a page or a locator; it holds the vertices that lie in it, placed in the
// scene by a transform (none: where it stands)
public interface PatchRegion extends Predicate<Vertex> {

	// a region without a shape of its own (a page, a locator) holds no point and has no box; solids give theirs
	default boolean contains(double x, double y, double z) {
		return false;
	}

	default BoundingBox getBounds() {
		return null;
	}

	default Matrix4 getMatrix() {
		return new Matrix4();
	}

	default boolean hasVolume() {
		return BoundingBox.hasVolume(getBounds());
	}

	// the point, given in the scene, taken back through the placement into the region's own coordinates
	default boolean contains(Point32 point, Transform placement) {
		Point32 local = new Point32(point);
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
		return test(vertex, null);
	}

	// whether the region, placed in the scene, meets the box: by its own box, or where it has none by the box's corners
	default boolean intersects(BoundingBox box, Transform placement) {
		if (!BoundingBox.isValid(box)) {
			return false;
		}
		BoundingBox bounds = getBounds();
		if (BoundingBox.isValid(bounds)) {
			return (placement != null ? bounds.transform(placement) : bounds).intersects(box);
		}
		for (Geometry2 corner : box.getCorners()) {
			if (contains(corner, placement)) {
				return true;
			}
		}
		return false;
	}

	// the box (in the region's own coordinates) lies in the region when all its corners do, outside when it misses the
	// region's box or, for a region without one, when none of its corners lies in it
	default Inclusion classify(BoundingBox box) {
		BoundingBox bounds = getBounds();
		if (!BoundingBox.isValid(box) || BoundingBox.isValid(bounds) && !bounds.intersects(box)) {
			return Inclusion.EXCLUDED;
		}
		Geometry2[] corners = box.getCorners();
		int inside = 0;
		for (Geometry2 corner : corners) {
			if (contains(corner.x, corner.y, corner.z)) {
				inside++;
			}
		}
		if (inside == corners.length) {
			return Inclusion.INCLUDED;
		}
		return inside == 0 && !BoundingBox.isValid(bounds) ? Inclusion.EXCLUDED : Inclusion.PARTIALLY;
	}

	// the union or the intersection of the regions: a point lies in it when it lies in any, or in all, of them; its box
	// is the box around the members' boxes, or their common part (a member without a box leaves it open)
	static PatchRegion combine(SetOperation operation, PatchRegion[] regions) {
		boolean union = operation == SetOperation.UNION;
		return new PatchRegion() {
			@Override
			public boolean contains(double x, double y, double z) {
				for (PatchRegion region : regions) {
					if (region.contains(x, y, z) == union) {
						return union;
					}
				}
				return !union;
			}

			@Override
			public BoundingBox getBounds() {
				BoundingBox result = null;
				for (PatchRegion region : regions) {
					BoundingBox bounds = region.getBounds();
					if (!BoundingBox.isValid(bounds)) {
						if (union) {
							return null;
						}
					} else if (result == null) {
						result = new BoundingBox(bounds);
					} else if (union) {
						result.include(bounds);
					} else {
						Geometry2 min = result.minCorner(), max = result.maxCorner();
						Geometry2 otherMin = bounds.minCorner(), otherMax = bounds.maxCorner();
						result = new BoundingBox();
						double minX = Math.max(min.x, otherMin.x), minY = Math.max(min.y, otherMin.y), minZ = Math.max(min.z, otherMin.z);
						double maxX = Math.min(max.x, otherMax.x), maxY = Math.min(max.y, otherMax.y), maxZ = Math.min(max.z, otherMax.z);
						if (minX > maxX || minY > maxY || minZ > maxZ) {
							return result;
						}
						result.addCoords(minX, minY, minZ);
						result.addCoords(maxX, maxY, maxZ);
					}
				}
				return result;
			}
		};
	}

	// the outside of the region: it holds what the region does not, and has no box
	static PatchRegion complement(PatchRegion region) {
		return new PatchRegion() {
			@Override
			public boolean contains(double x, double y, double z) {
				return !region.contains(x, y, z);
			}
		};
	}
}
