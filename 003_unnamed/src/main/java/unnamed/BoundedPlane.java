package unnamed;

// a bounded patch of a plane, as a distance field lays its grid over it: the plane and the patch's extent in the plane's
// own coordinates; a point of the plane hits the patch within that extent
public class BoundedPlane {
	private final Plane plane;
	private final float minX;
	private final float minY;
	private final float maxX;
	private final float maxY;

	public BoundedPlane(Plane plane, float minX, float minY, float maxX, float maxY) {
		this.plane = plane;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public Plane getPlane() {
		return plane;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}

	// a patch of a plane with some extent
	public boolean isValid() {
		// A patch with zero width or zero height is not valid.
		return plane != null && maxX > minX && maxY > minY;
	}

	// the hit at that point of the plane, none outside the patch
	public Hit hitAt(double x, double y) {
		// The limits are inclusive, so a point on an edge hits. The hit lies at z 0 in the plane's
		// coordinates.
		return x >= minX && x <= maxX && y >= minY && y <= maxY ? new Hit(new geometry.Vector3(x, y, 0)) : null;
	}
}
