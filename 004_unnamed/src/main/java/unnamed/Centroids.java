package unnamed;

import java.util.List;
import java.util.function.BiPredicate;

public class Centroids {
	// the mean of the listed points that the set marks with 1 (all of them without a set), written into the array
	public static void computeCentroid(Object value, short[] shorts, double[] doubles) {
		// Zeroing first means unusable input, or no marked points, leaves (0,0,0) rather than
		// stale values.
		doubles[0] = doubles[1] = doubles[2] = 0.0;
		if (!(value instanceof List<?> points)) {
			return;
		}
		BiPredicate<Object, double[]> coordinates = CollectionUtils.getCoordinateExtractor(points);
		if (coordinates == null) {
			return;
		}
		double[] coord = new double[3];
		int count = 0;
		for (int i = 0; i < points.size(); i++) {
			// The set is indexed by list position and must be at least as long as the list. For
			// example, {1,0,1} averages the first and third points.
			if (coordinates.test(points.get(i), coord) && (shorts == null || shorts[i] == 1)) {
				doubles[0] += coord[0];
				doubles[1] += coord[1];
				doubles[2] += coord[2];
				count++;
			}
		}
		// Without a counted point, the division is skipped and 0/0 is avoided.
		if (count > 0) {
			doubles[0] /= count;
			doubles[1] /= count;
			doubles[2] /= count;
		}
	}
}
