package unnamed;

// tells whether four measures are those of a rectangle: equal diagonals that fit its two sides
public final class DimensionCheck {

	private DimensionCheck() {
	}

	public static boolean matches(double sizeX, double sizeY, double diagonalA, double diagonalB, double tolerance) {
		// Sides 3 and 4 expect diagonals of 5, so 5.02 and 4.99 pass with a tolerance of 0.05.
		double expected = Math.hypot(sizeX, sizeY);
		return Math.abs(diagonalA - diagonalB) <= tolerance
				&& Math.abs(diagonalA - expected) <= tolerance
				&& Math.abs(diagonalB - expected) <= tolerance;
	}
}
