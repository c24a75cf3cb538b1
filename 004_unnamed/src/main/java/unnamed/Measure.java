package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Measure<U> extends Quantity<U> {
	/**
	 * An optional sign, then digits with an optional dot or comma decimal part, or a bare decimal
	 * part such as ",5", then an optional exponent.
	 */
	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+([.,]\\d*)?|[.,]\\d+)([eE][-+]?\\d+)?");
	private static String[] flags;
	private Converter converter;

	public Measure(U unit, double value) {
		super(unit, value);
	}

	public static <U> Measure<U> of(double value, U unit) {
		return new Measure<>(unit, value);
	}

	public static <U> Measure<U> parse(String text, U unit) {
		if (text == null)
			return null;
		// find takes the first number anywhere in the text, so "about 12 m" gives 12; text with no
		// number gives null.
		Matcher m = NUMBER.matcher(text.trim());
		if (!m.find())
			return null;
		// parseDouble accepts only a dot, so "1,5" becomes "1.5" and then 1.5.
		return new Measure<>(unit, Double.parseDouble(m.group().replace(',', '.')));
	}

	@SuppressWarnings("unchecked")
	public static <U> Measure<U> parse(Object value, U unit) {
		// An existing Measure is returned as it is, keeping its own unit; the given unit is not
		// applied.
		if (value instanceof Measure<?> m)
			return (Measure<U>) m;
		// A Quantity keeps its own unit, and takes the given unit only when it has none.
		if (value instanceof Quantity<?> q)
			return new Measure<>(q.getUnit() != null ? (U) q.getUnit() : unit, q.doubleValue());
		if (value instanceof Number n)
			return new Measure<>(unit, n.doubleValue());
		return value == null ? null : parse(value.toString(), unit);
	}

	@SuppressWarnings("unchecked")
	public static <U> Measure<U> fromValue(Object value) {
		if (value instanceof Measure<?> m)
			return (Measure<U>) m;
		if (value instanceof Quantity<?> q)
			return new Measure<>((U) q.getUnit(), q.doubleValue());
		if (value instanceof Number n)
			return new Measure<>(null, n.doubleValue());
		return value == null ? null : parse(value.toString(), null);
	}

	public static String[] getFlags() {
		return flags;
	}

	// the measure with the converter of its kind of quantity
	public Measure<U> withConverter(Converter converter) {
		// Changes this measure and returns it, not a copy.
		this.converter = converter;
		return this;
	}

	// the converter set, else the one of the unit's dimension (NONE for a bare number)
	public Converter getConverter() {
		if (converter != null)
			return converter;
		// Maps dimension names onto the Converter constants' names: AREA to SURFACE, DURATION to
		// TIME. A null unit gives "", which no enum constant can be named, so it ends at NONE.
		String kind = dimension(getUnit()).replace("AREA", "SURFACE").replace("DURATION", "TIME");
		for (Converter c : Converter.values())
			if (c.name().equals(kind))
				return c;
		return Converter.NONE;
	}

	@Override
	public <V> Measure<V> convertTo(V target) {
		Quantity<V> q = super.convertTo(target);
		return new Measure<>(target, q.doubleValue());
	}

	@Override
	public <V> Measure<V> to(V target) {
		return convertTo(target);
	}

	@Override
	public <V> Measure<V> in(V target) {
		return convertTo(target);
	}

	public <V> Double valueIn(V target) {
		return convertTo(target).doubleValue();
	}

	// the value with its unit, as a read-only field shows it
	public String format() {
		return toText();
	}

	public Measure<U> roundTo(int decimals) {
		// roundTo(2) of 3.14159: 3.14159 * 100 = 314.159, rounds to 314, and 314 / 100 = 3.14.
		double scale = Math.pow(10, decimals);
		return new Measure<>(getUnit(), Math.round(doubleValue() * scale) / scale);
	}

	public Measure<U> withPrecision(int decimals) {
		return roundTo(decimals);
	}

	public Measure<U> scale(double factor) {
		return new Measure<>(getUnit(), doubleValue() * factor);
	}

	public Measure<U> scaledBy(double factor) {
		return scale(factor);
	}

	public <V> Measure<V> convert(V target) {
		return convertTo(target);
	}

	// the measure itself as the value an editor shows
	public Measure<U> getValueObject() {
		return this;
	}

	// the bare number, without its unit
	public Measure<U> toNumber() {
		return new Measure<>(null, doubleValue());
	}

	public boolean hasDimension(Object group) {
		return group != null && group.toString().equals(dimension(getUnit()));
	}

	public boolean hasKind(Object group) {
		return hasDimension(group);
	}

	// whether the measure's unit measures the group's dimension; a bare number fits NONE
	public boolean isCompatible(ChannelGroup group) {
		if (group == null)
			return false;
		QuantityKind kind = getKind();
		// A measure with no kind fits only the NONE group; otherwise the kind and group names must
		// match exactly.
		return kind == null ? group == ChannelGroup.NONE : kind.name().equals(group.name());
	}

	// the value with its unit, rounded to the given number of decimals
	public String describe(int decimals) {
		return format(decimals);
	}

	public boolean isConvertibleTo(Object unit) {
		return unit != null && dimension(unit).equals(dimension(getUnit()));
	}

	// The kind of quantity a unit measures, named as the unit's enum names it (LengthUnit gives LENGTH).
	private static String dimension(Object unit) {
		if (unit == null)
			return "";
		// An enum constant is named by its declaring enum, so constants with their own bodies
		// still give the enum's name. A prefix match makes "LengthUnit" give LENGTH; any other
		// class gives its whole upper-cased simple name.
		String name = (unit instanceof Enum<?> e ? e.getDeclaringClass() : unit.getClass()).getSimpleName().toUpperCase();
		for (String kind : new String[] { "LENGTH", "AREA", "VOLUME", "ANGLE", "TIME", "DURATION" }) {
			if (name.startsWith(kind))
				return kind;
		}
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Any Quantity with the same value and unit is equal, not only a Measure.
		return o instanceof Quantity<?> q && q.doubleValue() == doubleValue() && java.util.Objects.equals(q.getUnit(), getUnit());
	}

	@Override
	public int hashCode() {
		// Only the value is hashed, which is enough because equal measures have equal values.
		return Double.hashCode(doubleValue());
	}
}
