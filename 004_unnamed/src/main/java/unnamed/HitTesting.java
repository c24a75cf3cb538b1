package unnamed;

import geometry.DoublePoint3;
import java.util.List;

public class HitTesting {
	public static int nearestEdge(int n, int n2, List<DoublePoint3> list, Object value, AppearanceProvider appearanceOptions, double d) {
		return 0;
	}

	public static int nearestVertex(int n, int n2, List<DoublePoint3> list, Object value, boolean flag, AppearanceProvider appearanceOptions, double d) {
		return 0;
	}
}
