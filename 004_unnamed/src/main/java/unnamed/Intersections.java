package unnamed;

import geom.WorldPoint;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import java.util.List;
import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public class Intersections {
	public static Body boundsOf(List<FloatPoint3> list) {
		return null;
	}

	public static void findCrossing(DoublePoint3 doublePoint3, List<FloatPoint3> list, boolean flag) {
	}

	public static Pair<Integer, Double> findCrossing(List<FloatPoint3> list, double d) {
		return null;
	}

	public static List<DoublePoint3> findNear(List<DoublePoint3> list, boolean flag, DoublePoint3 doublePoint3, DoubleVector3 doubleVector3) {
		return null;
	}

	public static Body fromPoints(List<FloatPoint3> list) {
		return null;
	}

	// where the ray from start through end hits a ring (centre, normal, ring radius, tube radius): the point of the ring
	// nearest to the ray's crossing of the ring's plane, when that crossing lies within the tube radius of the ring; null
	// else. GUESS: bothWays lets the crossing lie behind the start; eps is the smallest |cos| between ray and normal
	// (a ray that runs along the ring's plane hits nothing)
	public static WorldPoint intersectRay(WorldPoint center, Tuple3d normal, double ringRadius, double tubeRadius, WorldPoint start, WorldPoint end, boolean bothWays, double eps) {
		Vector3d n = new Vector3d(normal);
		Vector3d dir = new Vector3d();
		dir.sub(end, start);
		if (n.length() == 0 || dir.length() == 0)
			return null;
		n.normalize();
		dir.normalize();
		double cos = dir.dot(n);
		if (Math.abs(cos) < eps)
			return null;
		Vector3d toCenter = new Vector3d();
		toCenter.sub(center, start);
		double t = toCenter.dot(n) / cos;
		if (t < 0 && !bothWays)
			return null;
		Vector3d radial = new Vector3d(start.x + t * dir.x - center.x, start.y + t * dir.y - center.y, start.z + t * dir.z - center.z);
		double distance = radial.length();
		if (distance == 0 || Math.abs(distance - ringRadius) > tubeRadius)
			return null;
		radial.scale(ringRadius / distance);
		return new WorldPoint(center.x + radial.x, center.y + radial.y, center.z + radial.z);
	}

	public static int intersectWith(List<DoublePoint3> list, DoublePoint3 doublePoint3) {
		return 0;
	}

	public static boolean isPlanar(double[] doubles, double d) {
		return false;
	}
}
