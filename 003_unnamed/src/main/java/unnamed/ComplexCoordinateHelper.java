package unnamed;

import geom.Point32;
import geom.Point33;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a marker keeps its position in its frame's local coordinates; picks and drawing work in world coordinates
public class ComplexCoordinateHelper {

	/**
	 * ProjectSet receives a new point made from the argument, never the argument itself.
	 */
	public static Point32 project(Tuple3f position, Object frame) {
		return ProjectSet.toWorld(new Point32(position), frame);
	}

	public static Point33 unproject(Tuple3d point, Object frame) {
		return new Point33(ProjectSet.toLocal(new Point32(point), frame));
	}
}
