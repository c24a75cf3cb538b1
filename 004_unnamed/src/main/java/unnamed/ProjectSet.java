package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The coordinate frame of the projects a 3D view shows: converts points and directions between the world and a
 * project's own frame, in place. A frame given as a matrix maps project to world; a project without a placement
 * shares the world's frame.
 */
public class ProjectSet {

	/** Turns the value into the frame's own coordinates and returns it; directions are only turned, points also moved. */
	public static <T extends Tuple3d> T toLocal(T value, Object frame) {
		// Only a Matrix4d frame converts. Any other frame, null included, counts as the world's
		// own frame, and the value comes back untouched.
		if (value == null || !(frame instanceof Matrix4d toWorld))
			return value;
		// The inverse is taken on a copy so that the caller's frame matrix keeps mapping project
		// to world. A singular matrix makes vecmath's invert throw.
		Matrix4d inverse = new Matrix4d(toWorld);
		inverse.invert();
		return apply(inverse, value);
	}

	/** Turns the value into world coordinates and returns it. */
	public static <T extends Tuple3d> T toWorld(T value, Object frame) {
		if (value == null || !(frame instanceof Matrix4d toWorld))
			return value;
		// The value itself is changed and returned, not a copy.
		return apply(toWorld, value);
	}

	private static <T extends Tuple3d> T apply(Matrix4d matrix, T value) {
		// vecmath leaves out the translation for a Vector3d and applies it for a Point3d, so
		// directions are only turned and points are also moved.
		if (value instanceof Vector3d vector)
			matrix.transform(vector);
		else if (value instanceof Point3d point)
			matrix.transform(point);
		else {
			// Any other Tuple3d is treated as a point: it is moved through a Point3d copy, and the
			// result is written back into the caller's object.
			Point3d point = new Point3d(value);
			matrix.transform(point);
			value.set(point);
		}
		return value;
	}
}
