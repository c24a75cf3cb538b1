package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

public class Quantity<U> {
	private final U unit;
	private final double value;

	public Quantity(U unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	/**
	 * A Quantity is returned as it is, a Number gets no unit, and anything else gives null.
	 */
	public static Quantity<?> from(Object raw) {
		if (raw instanceof Quantity<?> q)
			return q;
		if (raw instanceof Number n)
			return new Quantity<>(null, n.doubleValue());
		return null;
	}

	public U getUnit() {
		return unit;
	}

	public QuantityKind getKind() {
		if (unit == null)
			return null;
		// Matched on the simple class name, so a unit class of another name has no kind.
		return switch (unit.getClass().getSimpleName()) {
			case "LengthUnit" -> QuantityKind.LENGTH;
			case "AreaUnit" -> QuantityKind.SURFACE;
			case "VolumeUnit" -> QuantityKind.VOLUME;
			case "AngleUnits" -> QuantityKind.ANGLE;
			case "LengthUnit2" -> QuantityKind.TIME;
			default -> null;
		};
	}

	// the model whose units the quantity is given in; NONE where its unit is of no known kind
	public DateModel getType() {
		QuantityKind kind = getKind();
		// DateModel needs a constant named after each kind given here (LENGTH, SURFACE, VOLUME,
		// ANGLE, TIME), or valueOf throws IllegalArgumentException.
		return kind == null ? DateModel.NONE : DateModel.valueOf(kind.name());
	}

	public boolean hasDimension(QuantityKind kind) {
		return getKind() == kind;
	}

	// whether the quantity belongs to a model with these units: its unit is one of them (no unit where there are none)
	public boolean isValidFor(UnitOption[] units) {
		// units must not be null; a quantity with no unit fits only an empty array.
		return unit == null ? units.length == 0 : java.util.Arrays.asList(units).contains(unit);
	}

	public double doubleValue() {
		return value;
	}

	public float floatValue() {
		return (float) value;
	}

	public <V> Quantity<V> convertTo(V target) {
		// 250 MILLIMETER to CENTIMETER is 250 * 0.001 / 0.01 = 25. Kinds are not checked, so 1
		// HOURS to MILLIMETER gives 3,600,000.
		return new Quantity<>(target, value * factor(unit) / factor(target));
	}

	// the value given in that unit, as a quantity in this one's unit
	public Quantity<U> convert(double value, Object unit) {
		// Takes the given value in the given unit and returns it in this quantity's unit; this
		// quantity's own value is not used.
		return new Quantity<>(unit, value).convertTo(this.unit);
	}

	public <V> Quantity<V> to(V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> in(V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> get(V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> a(V target) {
		return convertTo(target);
	}

	public <V> Quantity<V> withUnit(V target) {
		// Only the unit label changes; the value is not converted.
		return new Quantity<>(target, value);
	}

	public String format(int precision) {
		return format(precision, Locale.getDefault());
	}

	public String format(int precision, Locale locale) {
		NumberFormat nf = NumberFormat.getNumberInstance(locale);
		nf.setMinimumFractionDigits(precision);
		nf.setMaximumFractionDigits(precision);
		// Value only, with no unit and exactly precision decimals: format(2) of 3 gives "3.00" in
		// an English locale.
		return nf.format(value);
	}

	public String toText() {
		// For example 2.5 with a unit printing CENTIMETER gives "2.5 CENTIMETER".
		return unit == null ? String.valueOf(value) : value + " " + unit;
	}

	@Override
	public String toString() {
		return toText();
	}

	// Size of one unit in the base unit of its kind (metre, square metre, cubic metre, radian, second).
	private static double factor(Object unit) {
		if (unit == null)
			return 1.0;
		// Matched on the unit's text, so any unit not listed here, METER and SECONDS among them,
		// counts as 1.
		return switch (unit.toString()) {
			case "CENTIMETER" -> 0.01;
			case "MILLIMETER" -> 0.001;
			case "DECIMETER" -> 0.1;
			case "INCH" -> 0.0254;
			case "DEGREE" -> Math.PI / 180.0;
			case "MILLISECONDS" -> 0.001;
			case "MINUTES" -> 60.0;
			case "HOURS" -> 3600.0;
			case "DAY" -> 86400.0;
			default -> 1.0;
		};
	}
}
