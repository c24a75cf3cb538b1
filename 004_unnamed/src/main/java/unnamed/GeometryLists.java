package unnamed;

import geometry.DoublePoint3;
import java.util.function.BiPredicate;

public class GeometryLists {
	public static DoublePoint3 center(Object value) {
		// A value that is not Iterable throws ClassCastException here.
		BiPredicate<Object, double[]> reader = CollectionUtils.parserFor((Iterable<?>) value);
		if (reader == null)
			return null;
		double[] xyz = new double[3];
		DoublePoint3 center = new DoublePoint3();
		int count = 0;
		for (Object o : (Iterable<?>) value) {
			// One element that cannot be read makes the whole result null.
			if (!reader.test(o, xyz))
				return null;
			center.x += xyz[0];
			center.y += xyz[1];
			center.z += xyz[2];
			count++;
		}
		// For an empty iterable count stays 0, so dividing by it leaves no finite coordinates.
		center.x /= count;
		center.y /= count;
		center.z /= count;
		return center;
	}
}
