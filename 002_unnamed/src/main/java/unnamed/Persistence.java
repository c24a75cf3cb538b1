package unnamed;

import geometry.Point32;

import org.jogamp.vecmath.Tuple3f;

public class Persistence {

	private Persistence() {
	}

	public static String toText(Tuple3f p) {
		return p.x + " " + p.y + " " + p.z;
	}

	// reads the "x y z" text that toText writes; values given in a unit are turned into metres
	public static Point32 parseValue(String text, LengthUnit unit) {
		// Splits on whitespace, commas or semicolons, so "1,2,3" reads like "1 2 3"; parts after
		// the third are ignored.
		String[] parts = text.trim().split("[\\s,;]+");
		if (parts.length < 3) {
			throw new IllegalArgumentException(text);
		}
		// A null unit leaves the values as written.
		double factor = unit == null ? 1.0 : unit.getFactor();
		return new Point32(Double.parseDouble(parts[0]) * factor, Double.parseDouble(parts[1]) * factor,
				Double.parseDouble(parts[2]) * factor);
	}
}
