package unnamed;

import geometry2.FloatPoint3;

// what the totals table shows of a shape's point: its coordinates at the shape's scale (GUESS: the selection only
// names what the point belongs to and is not shown)
public final class Draw {
	private Draw() {
	}

	public static String describe(FloatPoint3 point, double scale, DataSource2 selection) {
		return CollectionUtils.joinCoordinates(point.x * scale, point.y * scale, point.z * scale, " ");
	}
}
