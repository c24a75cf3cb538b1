package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;

public class Coordinates {
	public static DoublePoint3 toWorld(FloatPoint3 floatPoint3, Project2 project2) {
		return null;
	}
}
