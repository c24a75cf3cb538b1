package unnamed;

import geom.Point32;
import geometry.Vector3;

// the hit of a pick at a point of the scene: the picked point is the hit's position
public class PickSource extends Hit {

	public PickSource(Point32 point) {
		// A null point gives a hit at a newly made default Vector3 instead of failing.
		super(point == null ? new Vector3() : new Vector3(point));
	}
}
