package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;

// project coordinates to and from the world's, through ProjectSet (a project without a placement shares the world's)
public class Coordinates {
	public static DoublePoint3 toWorld(FloatPoint3 floatPoint3, Project2 project2) {
		// Null gives null, and ProjectSet only ever sees a copy.
		return floatPoint3 == null ? null : ProjectSet.toWorld(new DoublePoint3(floatPoint3), project2);
	}

	public static DoublePoint3 toLocal(DoublePoint3 doublePoint3, Project2 project2) {
		return doublePoint3 == null ? null : ProjectSet.toLocal(new DoublePoint3(doublePoint3), project2);
	}
}
