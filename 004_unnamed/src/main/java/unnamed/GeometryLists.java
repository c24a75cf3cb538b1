package unnamed;

import geometry.DoublePoint3;

public class GeometryLists {
	public static DoublePoint3 center(Object value) {
		return null;
	}
}
