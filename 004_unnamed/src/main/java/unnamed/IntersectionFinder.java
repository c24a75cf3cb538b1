package unnamed;

import geometry.DoublePoint3;
import java.util.List;

public class IntersectionFinder {
	public static DoublePoint3 findIntersection(List list, Object value, DoublePoint3 doublePoint3, DoublePoint3 doublePoint32, Object value2) {
		return null;
	}
}
