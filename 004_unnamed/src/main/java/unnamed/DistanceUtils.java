package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import java.awt.geom.Point2D;
import java.util.List;

public class DistanceUtils {
	public static Point2D findNearest(int n, int n2, List<DoublePoint3> list, Object value, AppearanceOptions appearanceOptions, double d) {
		return null;
	}

	public static Point2D findNearest(int n, int n2, List<FloatPoint3> list, Object value, AppearanceOptions appearanceOptions, double d) {
		return null;
	}

	public static int hitTestVertex(int n, int n2, List<DoublePoint3> list, Object value, boolean flag, AppearanceOptions appearanceOptions, double d) {
		return 0;
	}
}
