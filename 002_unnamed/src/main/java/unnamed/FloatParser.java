package unnamed;

import java.text.NumberFormat;
import java.text.ParsePosition;

public final class FloatParser {
	private FloatParser() {
	}

	public static Number parse(String text) {
		String s = text.trim();
		ParsePosition position = new ParsePosition(0);
		Number n = NumberFormat.getNumberInstance().parse(s, position);
		// The locale's result is accepted only when the parse consumed the whole trimmed text.
		if (n != null && position.getIndex() == s.length())
			return n;
		// As a fallback, a comma becomes a point, so "1,5" gives 1.5. Text that is still not a
		// number throws NumberFormatException.
		return Double.valueOf(s.replace(',', '.'));
	}
}
