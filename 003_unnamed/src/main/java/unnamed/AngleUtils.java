package unnamed;

// angles in degrees as the locator files write them
public class AngleUtils {

	// the angle written in the text (a decimal comma is taken as a point); zero when there is none
	public static Number parse(String text) {
		if (text == null || text.isBlank()) {
			return 0.0;
		}
		// Other text throws NumberFormatException; "12,5" reads as 12.5.
		return Double.valueOf(text.trim().replace(',', '.'));
	}

	// the same direction as an angle from 0 up to 360 degrees
	public static Number normalize(double degrees) {
		// Java's % keeps the sign, so -90 % 360 is -90; adding 360 then gives 270.
		double angle = degrees % 360.0;
		return angle < 0.0 ? angle + 360.0 : angle;
	}

	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}
}
