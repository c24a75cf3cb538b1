package unnamed;

import geometry.DoublePoint3;

public class GridSeed {
	/**
	 * The seed point is held by reference and is not copied.
	 */
	public DoublePoint3 doublePoint3;
	public GridSeed(DoublePoint3 doublePoint3) {
		this.doublePoint3 = doublePoint3;
	}
}
