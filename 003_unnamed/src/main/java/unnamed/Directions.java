package unnamed;

import geom.Direction3f;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3f;

public class Directions {
	/**
	 * The tolerance applies to the dot product, not the angle. 1 - 1e-4 is the cosine of about
	 * 0.81 degrees, so directions closer than that count as the same.
	 */
	private static final float TOLERANCE = 1e-4f;

	// adds the unit direction unless the list holds it already; with ignoreSign its opposite counts as the same
	public static boolean addUnique(Direction3f direction, List<Direction3f> list, boolean ignoreSign) {
		// The normalized copy is what gets stored, and the caller's direction is left as given. A
		// zero direction is never added.
		Direction3f unit = new Direction3f(direction);
		if (unit.length() == 0f) {
			return false;
		}
		unit.normalize();
		for (Direction3f other : list) {
			// The dot product is a cosine only when the list entries are unit length, as the
			// entries this method adds are.
			float dot = unit.dot(other);
			if (dot > 1f - TOLERANCE || (ignoreSign && dot < -1f + TOLERANCE)) {
				return false;
			}
		}
		list.add(unit);
		return true;
	}

	// count directions spread evenly on the cone of the given half angle (radians) around the axis (z where none is given);
	// with includeAxis the axis itself comes first
	public static List<Direction3f> cone(int count, Direction3f axis, double angle, boolean includeAxis) {
		Vector3f a = axis == null ? new Vector3f(0f, 0f, 1f) : new Vector3f(axis);
		a.normalize();
		// The helper axis is kept far from parallel to the cone axis, so the cross product never
		// comes near zero. u and v then form, with a, three axes at right angles to each other,
		// each of length 1.
		Vector3f helper = Math.abs(a.x) < 0.9f ? new Vector3f(1f, 0f, 0f) : new Vector3f(0f, 1f, 0f);
		Vector3f u = new Vector3f();
		u.cross(a, helper);
		u.normalize();
		Vector3f v = new Vector3f();
		v.cross(a, u);
		List<Direction3f> result = new ArrayList<>();
		if (includeAxis) {
			result.add(new Direction3f(a));
		}
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		// A count of zero or less adds no cone directions. Each direction has length 1 because
		// cos^2 + sin^2 = 1. For example, count 4 with angle pi/2 gives u, v, -u and -v, starting
		// along u.
		for (int i = 0; i < count; i++) {
			double phi = 2.0 * Math.PI * i / count;
			double cu = sin * Math.cos(phi);
			double cv = sin * Math.sin(phi);
			result.add(new Direction3f(
					(float) (cos * a.x + cu * u.x + cv * v.x),
					(float) (cos * a.y + cu * u.y + cv * v.y),
					(float) (cos * a.z + cu * u.z + cv * v.z)));
		}
		return result;
	}
}
