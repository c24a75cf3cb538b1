package unnamed;

public class Centroids {
	public static void computeCentroid(Object value, short[] shorts, double[] doubles) {
	}
}
