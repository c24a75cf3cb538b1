package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

public class BoundsMath {
	/**
	 * The list must not be null. An empty list gives a Bounds with no point added.
	 */
	public static Bounds fromPoints(List<? extends Tuple3f> points) {
		Bounds bounds = new Bounds();
		for (Tuple3f p : points) {
			bounds.include(p);
		}
		return bounds;
	}
}
