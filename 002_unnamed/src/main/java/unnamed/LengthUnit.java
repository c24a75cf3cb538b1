package unnamed;

import java.util.regex.Pattern;

public enum LengthUnit implements UnitOption {
	METRE(1.0, "m"),
	DECIMETER(0.1, "dm"),
	CENTIMETER(0.01, "cm"),
	MILLIMETER(0.001, "mm"),
	INCH(0.0254, "in"),
	PIVOT(1.0, "");

	private static LengthUnit current = METRE;

	private final double factor;
	private final String symbol;

	LengthUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	public double getFactor() {
		return factor;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getPattern() {
		// "$^" matches no non-empty text, so parsing strips nothing for PIVOT's empty symbol.
		return symbol.isEmpty() ? "$^" : "\\s*" + Pattern.quote(symbol) + "\\s*$";
	}

	public String getStripPattern() {
		return getPattern();
	}

	public String format(double value, int decimals) {
		String number = String.format("%." + decimals + "f", value);
		return symbol.isEmpty() ? number : number + " " + symbol;
	}

	public Quantity<LengthUnit> of(double value) {
		return new Quantity<>(this, value);
	}

	public static double convert(double value, LengthUnit from, LengthUnit to) {
		// Goes through the factors in metres: 2 in to cm = 2 * 0.0254 / 0.01 = 5.08.
		return value * from.factor / to.factor;
	}

	public static LengthUnit current() {
		return current;
	}

	public static LengthUnit getCurrent() {
		return current;
	}

	public static LengthUnit getInstance() {
		return current;
	}

	public static LengthUnit defaultUnit() {
		return current;
	}

	public static LengthUnit getDefault() {
		return current;
	}

	public static LengthUnit preferred() {
		return current;
	}

	public static Double parse(String text) {
		// Only the current unit's symbol is stripped, and a decimal comma becomes a point.
		String s = text.trim().replaceAll(current.getPattern(), "").replace(',', '.');
		return Double.valueOf(s);
	}

	public static Double b(String text) {
		return parse(text);
	}

	public static Double parseOrNull(String text) {
		try {
			// Null text gives null, and unparsable text gives null rather than throwing.
			return text == null ? null : parse(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
