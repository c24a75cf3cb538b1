package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point23;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

public class ListFactory {
	public static List points;

	// n points of the circle of radius d around the centre, in the plane the normal stands on
	public static List<DoublePoint3> createCircle(DoublePoint3 doublePoint3, DoubleVector3 doubleVector3, double d, int n) {
		Vector3d normal = new Vector3d(doubleVector3);
		normal.normalize();
		Vector3d u = new Vector3d();
		// The cross is taken with x unless the normal lies close to x, so u never comes out near
		// zero length.
		u.cross(Math.abs(normal.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0), normal);
		u.normalize();
		Vector3d v = new Vector3d();
		// v is already unit length, because the normal and u are unit vectors and perpendicular.
		v.cross(normal, u);
		List<DoublePoint3> circle = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// Points start on u at angle 0 and turn from u toward v. An n of 0 gives an empty
			// list.
			double angle = 2 * Math.PI * i / n;
			double a = d * Math.cos(angle), b = d * Math.sin(angle);
			circle.add(new DoublePoint3(doublePoint3.x + a * u.x + b * v.x, doublePoint3.y + a * u.y + b * v.y, doublePoint3.z + a * u.z + b * v.z));
		}
		return circle;
	}

	// n unit directions evenly round the circle
	public static List<Point23> createPoints(int n) {
		List<Point23> directions = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// For example, n = 4 gives (1,0), (0,1), (-1,0) and (0,-1), up to float rounding.
			double angle = 2 * Math.PI * i / n;
			directions.add(new Point23((float) Math.cos(angle), (float) Math.sin(angle)));
		}
		return directions;
	}
}
