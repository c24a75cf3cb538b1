package unnamed;

import geometry.ClipItem;

import java.awt.Color;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jogamp.vecmath.Tuple3f;

// Converts stored values to and from their text and typed forms.
public final class ValueCodec {

	private ValueCodec() {
	}

	public static String encode(Color color) {
		return CollectionUtils.toHexString(color);
	}

	public static String encode(ClipItem item) {
		Tuple3f t = item.toTuple3f();
		// Components are joined by tabs in x, y, z order.
		return t.x + "\t" + t.y + "\t" + t.z;
	}

	public static boolean isWholeNumber(Number value) {
		double d = value.doubleValue();
		// NaN fails the equality and infinities are excluded explicitly, so both give false; 3.0
		// gives true and 2.5 false.
		return !Double.isInfinite(d) && d == Math.rint(d);
	}

	public static boolean isIndex(String key) {
		// Null, empty and signed keys such as "-1" give false; Character.isDigit also accepts
		// non-ASCII digits.
		if (key == null || key.isEmpty())
			return false;
		for (int i = 0; i < key.length(); i++) {
			if (!Character.isDigit(key.charAt(i)))
				return false;
		}
		return true;
	}

	public static Path toPath(Object value) {
		if (value == null)
			return null;
		if (value instanceof Path)
			return (Path) value;
		String text = value.toString().trim();
		// Blank text gives null rather than an empty path.
		return text.isEmpty() ? null : Paths.get(text);
	}

	public static short asShort(Object value, short fallback) {
		if (value instanceof Number)
			return ((Number) value).shortValue();
		if (value != null) {
			try {
				return Short.parseShort(value.toString().trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
		return fallback;
	}

	public static String asString(Object value) {
		return value == null ? "" : value.toString();
	}
}
