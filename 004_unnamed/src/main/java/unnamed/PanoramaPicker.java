// Plain stand-in for the panorama depth picker (ray against a locator's panorama depth data, a device/engine role like SphereIntersector): no depth data is read, so a ray hits nothing (null) and PovPanel keeps the model pick.
package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

public final class PanoramaPicker {
	private PanoramaPicker() {
	}

	/**
	 * Always null, whatever the ray or filter, so callers must read null as no hit.
	 */
	public static DoublePoint3 intersect(FileEntry locator, DoubleVector3 direction, QualityFilter filter) {
		return null;
	}
}
