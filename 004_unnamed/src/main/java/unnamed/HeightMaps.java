package unnamed;

public class HeightMaps {
	public static Object encode(double d, double d2, double d3, int n) {
		return null;
	}
}
