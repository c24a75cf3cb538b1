package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point23;
import java.util.List;

public class ListFactory {
	public static List points;

	public static List<DoublePoint3> createCircle(DoublePoint3 doublePoint3, DoubleVector3 doubleVector3, double d, int n) {
		return null;
	}

	public static List<Point23> createPoints(int n) {
		return null;
	}
}
