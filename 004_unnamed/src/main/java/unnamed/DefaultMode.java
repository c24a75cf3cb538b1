package unnamed;

import app.core.ProgressListener;
import geometry.DoublePoint3;
import geometry.DoubleVector3;

/**
 * Only statics; nothing here keeps state.
 */
public class DefaultMode {
	// how far from the picked point an item may lie and still be picked (as PickUtils' pick distance)
	public static final double DEFAULT_SIZE = 0.02;

	// Stand-in for the ray cast from a locator into its project's surface (as PanoramaPicker for a panorama's depth data):
	// no surface data is read, so the ray hits nothing (null) and the caller keeps the straight distance
	public static DoublePoint3 intersect(Locator locator, DoubleVector3 direction, Project2 project, ProgressListener progress) {
		return null;
	}
}
