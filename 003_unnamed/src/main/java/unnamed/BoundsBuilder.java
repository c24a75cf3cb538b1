package unnamed;

import geom.Point33;

import java.util.List;

public class BoundsBuilder {

	// the box around the points; an empty box where there are none
	public static BoundingBox fromPoints(List<Point33> points) {
		BoundingBox box = new BoundingBox();
		// A null list counts as no points.
		if (points != null) {
			for (Point33 point : points) {
				box.include(point);
			}
		}
		return box;
	}
}
