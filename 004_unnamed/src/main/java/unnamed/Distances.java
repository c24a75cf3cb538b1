package unnamed;

public class Distances {
	public static double distanceToLine(double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, double d9) {
		return 0;
	}
}
