package unnamed;

import geometry2.DoublePoint3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public final class Circles {

	private Circles() {
	}

	// signed distance of (x, y) to the circle around (cx, cy): negative inside, positive outside
	public static double radialDistance(double x, double y, double cx, double cy, double radius) {
		// (3, 4) around the origin with radius 5 gives 0, because the point lies on the circle.
		return Math.hypot(x - cx, y - cy) - radius;
	}

	public static DoublePoint3 circumcenter(Tuple3f a, Tuple3f b, Tuple3f c) {
		return circumcenter(new DoublePoint3(a), new DoublePoint3(b), new DoublePoint3(c));
	}

	// centre of the circle through three points; for points on one line, their centroid
	public static DoublePoint3 circumcenter(Tuple3d a, Tuple3d b, Tuple3d c) {
		Vector3d ab = new Vector3d();
		ab.sub(b, a);
		Vector3d ac = new Vector3d();
		ac.sub(c, a);
		Vector3d n = new Vector3d();
		n.cross(ab, ac);
		double n2 = n.lengthSquared();
		// The test is for exactly zero, so points that are only nearly on one line give a centre
		// very far away.
		if (n2 == 0.0) {
			return new DoublePoint3((a.x + b.x + c.x) / 3.0, (a.y + b.y + c.y) / 3.0, (a.z + b.z + c.z) / 3.0);
		}
		Vector3d t1 = new Vector3d();
		t1.cross(n, ab);
		t1.scale(ac.lengthSquared());
		Vector3d t2 = new Vector3d();
		t2.cross(ac, n);
		t2.scale(ab.lengthSquared());
		t1.add(t2);
		// The offset from a is (|ac|²(n × ab) + |ab|²(ac × n)) / (2|n|²). For a = (0,0,0), b =
		// (2,0,0) and c = (0,2,0) this gives (1,1,0).
		t1.scale(1.0 / (2.0 * n2));
		return new DoublePoint3(a.x + t1.x, a.y + t1.y, a.z + t1.z);
	}
}
