package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatPoint3;

import java.util.ArrayList;
import java.util.List;

// the points of the element picked in a shape (a vertex, the two ends of an edge, the corners of a face), in the scene
public class ElementSelection {
	private final List<FloatPoint3> points = new ArrayList<>();

	public ElementSelection(List<FloatPoint3> points) {
		for (FloatPoint3 p : points) {
			// Null points are dropped, so getCenter divides by the count of real points only.
			if (p != null) {
				this.points.add(p);
			}
		}
	}

	// the mean of the points; null when nothing is picked
	public DoublePoint3 getCenter() {
		if (points.isEmpty()) {
			return null;
		}
		DoublePoint3 c = new DoublePoint3();
		for (FloatPoint3 p : points) {
			c.x += p.x;
			c.y += p.y;
			c.z += p.z;
		}
		// For example, corners (0,0,0) and (2,4,0) give (1,2,0); the sums are taken in double.
		c.scale(1.0 / points.size());
		return c;
	}
}
