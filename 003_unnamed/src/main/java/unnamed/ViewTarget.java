package unnamed;

import geom.Point32;

// the place a selection of items is made from (Selector): items are ranked by the size their box shows at from it and
// by their distance to it (not 001's axis enum Target2)
public interface ViewTarget {

	String getName();

	boolean isEnabled();

	void setActive(boolean active);

	/**
	 * This is the point from which item distances are measured for the ranking.
	 */
	Point32 getPosition();

	// whether a box of at least that shown size can be seen from the target
	boolean isVisible(Transform box, double minSize);

	// the size the box shows at from the target
	int getProjectedSize(Transform box);

	// whether items near the target go first, whatever their shown size
	boolean prioritizesNear();
}
