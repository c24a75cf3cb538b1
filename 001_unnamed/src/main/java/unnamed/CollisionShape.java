package unnamed;

import geometry2.FloatPoint3;

import java.util.ArrayList;
import java.util.List;

// the outline an object collides with (Shapes makes them: a polyline, a rectangle, a disc): its points in order and
// whether the last one joins the first
public class CollisionShape {
	private final List<FloatPoint3> outline = new ArrayList<>();
	private final boolean closed;

	public CollisionShape(List<FloatPoint3> points, boolean closed) {
		// The list is copied but the points themselves are shared. Null gives an empty outline,
		// and later changes to the caller's list do not show here.
		if (points != null) {
			outline.addAll(points);
		}
		this.closed = closed;
	}
}
