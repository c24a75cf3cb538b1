package unnamed;

import geometry.DoublePoint3;
import java.util.List;

/**
 * Stateless; both methods pass every argument to DistanceCalc unchanged.
 */
public class HitTesting {
	// the screen hit tests of 002 DistanceCalc (QuadShape's twin calls read them there)
	public static int nearestEdge(int n, int n2, List<DoublePoint3> list, Object value, AppearanceProvider appearanceOptions, double d) {
		return DistanceCalc.nearestEdge(n, n2, list, value, appearanceOptions, d);
	}

	public static int nearestVertex(int n, int n2, List<DoublePoint3> list, Object value, boolean flag, AppearanceProvider appearanceOptions, double d) {
		return DistanceCalc.nearestVertex(n, n2, list, value, flag, appearanceOptions, d);
	}
}
