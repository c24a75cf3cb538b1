package unnamed;

import geometry.DoublePoint3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// points between an item's own frame and the frame the view shows (the world), through ProjectSet: a frame that
// holds no placement shares the world's
public class CoordinateTransform {
	public static DoublePoint3 toView(Tuple3f point, Object frame) {
		// ProjectSet gets a double copy, never the caller's tuple.
		return ProjectSet.toWorld(new DoublePoint3(point), frame);
	}

	/**
	 * The inverse of toView.
	 */
	public static DoublePoint3 fromView(Tuple3d point, Object frame) {
		return ProjectSet.toLocal(new DoublePoint3(point), frame);
	}
}
