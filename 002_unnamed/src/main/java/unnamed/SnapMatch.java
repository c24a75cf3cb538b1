package unnamed;

import geometry.Point32;

// the edge SnapFinder found and the point on it nearest to the searched point
public class SnapMatch {
	/**
	 * The index of the edge's first vertex. The last index of a closed polygon is the closing
	 * edge.
	 */
	private final int index;
	private final Point32 point;

	public SnapMatch(int index, Point32 point) {
		this.index = index;
		this.point = point;
	}

	public int getIndex() {
		return index;
	}

	public Point32 getPoint() {
		return point;
	}
}
