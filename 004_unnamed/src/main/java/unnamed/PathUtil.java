package unnamed;

import java.awt.Color;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Path;

/**
 * Conversions between the forms a path or a value is stored in and the forms it is shown in.
 */
public final class PathUtil {

	private PathUtil() {
	}

	public static boolean isEmpty(Path path) {
		return PathChecks.isEmpty(path);
	}

	/**
	 * @return the path a stored value names, or {@code null} for none
	 */
	public static Path toPath(Object value) {
		// Path, File and PathValue are checked before the toString fallback; null or blank text
		// gives null, and text that does not parse also gives null through resolve.
		if (value instanceof Path path) {
			return path;
		}
		if (value instanceof File file) {
			return file.toPath();
		}
		if (value instanceof PathValue pathValue) {
			return pathValue.resolve();
		}
		if (value == null || value.toString().isBlank()) {
			return null;
		}
		return new PathValue(value.toString(), Path.class).resolve();
	}

	public static PathValue toPathValue(Object value) {
		if (value instanceof PathValue pathValue) {
			return pathValue;
		}
		if (value instanceof Path path) {
			return new PathValue(path);
		}
		if (value instanceof File file) {
			return new PathValue(file.toPath());
		}
		// Unlike toPath, null gives an empty PathValue, never null.
		return value == null ? new PathValue() : new PathValue(value.toString(), Path.class);
	}

	public static String baseName(String fileName) {
		return ExtensionLike.baseNameOf(fileName);
	}

	/**
	 * @return {@code #rrggbb} for an opaque colour, else red, green, blue and alpha separated by commas
	 */
	public static String formatColor(Color color) {
		if (color.getAlpha() == 255) {
			// Lowercase hex, e.g. (255, 0, 0) gives #ff0000, while (255, 0, 0, 128) gives "255, 0,
			// 0, 128".
			return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
		}
		return color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ", " + color.getAlpha();
	}

	public static boolean isIntegral(Number number) {
		if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte
				|| number instanceof BigInteger) {
			return true;
		}
		if (number instanceof BigDecimal decimal) {
			// 3.00 strips to 3 with scale 0 and counts; 2.50 strips to 2.5 with scale 1 and does
			// not; 1E+2 has scale −2 and counts.
			return decimal.stripTrailingZeros().scale() <= 0;
		}
		double value = number.doubleValue();
		// NaN and the infinities are never integral.
		return Double.isFinite(value) && value == Math.rint(value);
	}
}
