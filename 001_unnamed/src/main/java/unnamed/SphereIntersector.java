// Plain stand-in for the panorama depth lookup (PovView.pick): no depth data of the panorama is loaded, so a ray from its centre hits nothing.
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

public class SphereIntersector {

	/* The point of the panorama seen along the direction (the model's frame) that the filter accepts; null: no hit */
	public static DoublePoint3 intersect(FileEntry model, DoubleVector3 direction, QualityFilter filter) {
		// Always null: every ray misses, so callers must handle a null hit.
		return null;
	}
}
