package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.Point22;
import java.util.List;

public class DistanceUtils {
	public static Point2D findNearest(int n, int n2, List<?> list, Object value, AppearanceProvider appearanceOptions, double d) {
		return null;
	}

	public static String hitTestEdge(int n, int n2, List<DoublePoint3> list, Object value, AppearanceProvider appearanceOptions, double d) {
		return null;
	}

	public static int hitTestVertex(int n, int n2, List<DoublePoint3> list, Object value, boolean flag, AppearanceProvider appearanceOptions, double d) {
		return 0;
	}

	public static double pickDistance(Point22 point22, Object value, DoubleMatrix4 doubleMatrix4, AppearanceProvider appearanceOptions) {
		return 0;
	}
}
