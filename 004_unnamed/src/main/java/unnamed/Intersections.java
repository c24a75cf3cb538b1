package unnamed;

import geom.WorldPoint;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import java.util.List;
import javafx.util.Pair;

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

	public static WorldPoint intersectRay(WorldPoint worldPoint, Vector3 vector3, double d, double d2, WorldPoint worldPoint2, WorldPoint worldPoint3, boolean flag, double d3) {
		return null;
	}

	public static int intersectWith(List<DoublePoint3> list, DoublePoint3 doublePoint3) {
		return 0;
	}

	public static boolean isPlanar(double[] doubles, double d) {
		return false;
	}
}
