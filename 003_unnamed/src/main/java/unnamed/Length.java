package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * An amount in a unit: a length, area, volume, angle or duration. Converting keeps the kind of
 * quantity; areas, volumes and angles are held in their one SI unit.
 */
public class Length<T> extends Number {
	private static final long serialVersionUID = 1L;

	private final T unit;
	private final double amount;
	/**
	 * -1 means no precision is set. toText then prints the amount with Double.toString.
	 */
	private final int precision;

	public Length(T unit, Number amount) {
		// A null amount becomes NaN instead of failing.
		this(unit, amount != null ? amount.doubleValue() : Double.NaN, -1);
	}

	private Length(T unit, double amount, int precision) {
		this.unit = unit;
		this.amount = amount;
		this.precision = precision;
	}

	// the value as a quantity: a quantity itself, a number without unit, or a number in a text
	public static Length<?> from(Object value) {
		// Numbers and parsed text get UnitKind.NONE as their unit. Text is trimmed before parsing.
		// Null or unparseable text gives null.
		if (value instanceof Length<?> length) {
			return length;
		}
		if (value instanceof Number number) {
			return new Length<>(UnitKind.NONE, number);
		}
		if (value != null) {
			try {
				return new Length<>(UnitKind.NONE, Double.parseDouble(value.toString().trim()));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	public T getUnit() {
		return unit;
	}

	public UnitKind getKind() {
		// The kind comes from the unit's type. Any other unit, including UnitKind.NONE itself,
		// gives NONE.
		if (unit instanceof LengthUnit) {
			return UnitKind.LENGTH;
		}
		if (unit instanceof AreaUnit) {
			return UnitKind.SURFACE;
		}
		if (unit instanceof VolumeUnit) {
			return UnitKind.VOLUME;
		}
		if (unit instanceof AngleUnit) {
			return UnitKind.ANGLE;
		}
		if (unit instanceof DurationUnit) {
			return UnitKind.TIME;
		}
		return UnitKind.NONE;
	}

	public boolean isKind(UnitKind kind) {
		return getKind() == kind;
	}

	public boolean hasUnit(UnitKind kind) {
		return isKind(kind);
	}

	public boolean isCompatible(UnitKind kind) {
		// Asking for NONE is always compatible, whatever this quantity's kind is.
		return isKind(kind) || kind == UnitKind.NONE;
	}

	public Length<LengthUnit> to(LengthUnit target) {
		// The amount in metres is divided by the target's factor. For example, 2 in factor 1000
		// into factor 0.01 gives 2000 / 0.01 = 200000.
		return new Length<>(target, inBase(UnitKind.LENGTH) / target.getFactor(), precision);
	}

	public Length<AreaUnit> to(AreaUnit target) {
		// Areas, volumes and angles are held in their base unit, so the target only relabels the
		// amount.
		return new Length<>(target, inBase(UnitKind.SURFACE), precision);
	}

	public Length<VolumeUnit> to(VolumeUnit target) {
		return new Length<>(target, inBase(UnitKind.VOLUME), precision);
	}

	public Length<AngleUnit> to(AngleUnit target) {
		return new Length<>(target, inBase(UnitKind.ANGLE), precision);
	}

	public Length<DurationUnit> to(DurationUnit target) {
		// A span of 90 seconds divided by the span of one minute gives 1.5.
		return new Length<>(target, inBase(UnitKind.TIME) / DurationUnit.span(1, target), precision);
	}

	public Length<LengthUnit> toLength(LengthUnit target) {
		return to(target);
	}

	public Length<LengthUnit> convert(LengthUnit target) {
		return to(target);
	}

	public Length<LengthUnit> convertTo(LengthUnit target) {
		return to(target);
	}

	// the amount in a unit of any kind; what is no unit of measure keeps the amount as it is
	public Length<UnitOption> convertTo(UnitOption target) {
		// A target of no known unit type keeps the amount unconverted, but it still becomes the
		// unit.
		Length<?> converted = this;
		if (target instanceof LengthUnit u) {
			converted = to(u);
		} else if (target instanceof AreaUnit u) {
			converted = to(u);
		} else if (target instanceof VolumeUnit u) {
			converted = to(u);
		} else if (target instanceof AngleUnit u) {
			converted = to(u);
		} else if (target instanceof DurationUnit u) {
			converted = to(u);
		}
		return new Length<>(target, converted.amount, precision);
	}

	public Length<LengthUnit> valueIn(LengthUnit target) {
		return to(target);
	}

	public Length<AreaUnit> toArea(AreaUnit target) {
		return to(target);
	}

	public Length<VolumeUnit> toVolume(VolumeUnit target) {
		return to(target);
	}

	public Length<AngleUnit> toAngle(AngleUnit target) {
		return to(target);
	}

	public Length<DurationUnit> toDuration(DurationUnit target) {
		return to(target);
	}

	public Number asDouble(DurationUnit target) {
		return to(target).doubleValue();
	}

	public Length<T> withPrecision(int decimals) {
		// Precision only affects toText. format takes its own decimals.
		return new Length<>(unit, amount, decimals);
	}

	public String format(int decimals, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		// Minimum and maximum are both set, so 1.5 with 3 decimals prints as 1.500 in an English
		// locale.
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return format.format(amount);
	}

	public String format(int decimals) {
		return format(decimals, Locale.getDefault());
	}

	// the amount, with the precision set on this quantity, and the unit's symbol
	public String toText() {
		String number = precision >= 0 ? format(precision) : Double.toString(amount);
		// Only length units print a symbol. Every other unit shows the bare number.
		String symbol = unit instanceof LengthUnit lengthUnit ? lengthUnit.getSymbol() : "";
		return symbol.isEmpty() ? number : number + " " + symbol;
	}

	// the amount in the base unit of its kind: metres, square metres, cubic metres, radians or milliseconds
	private double inBase(UnitKind expected) {
		UnitKind kind = getKind();
		// A unitless amount passes as if it were already in the target's base unit. Any other
		// mismatch throws IllegalArgumentException.
		if (kind != expected && kind != UnitKind.NONE) {
			throw new IllegalArgumentException(kind + " is not " + expected);
		}
		if (unit instanceof LengthUnit lengthUnit) {
			return amount * lengthUnit.getFactor();
		}
		if (unit instanceof DurationUnit durationUnit) {
			return DurationUnit.span(amount, durationUnit);
		}
		// Areas, volumes, angles and unitless amounts come back unchanged.
		return amount;
	}

	@Override
	public double doubleValue() {
		return amount;
	}

	@Override
	public float floatValue() {
		return (float) amount;
	}

	@Override
	public int intValue() {
		// The cast truncates toward zero, so -2.7 gives -2 and NaN gives 0.
		return (int) amount;
	}

	@Override
	public long longValue() {
		return (long) amount;
	}

	@Override
	public String toString() {
		return toText();
	}
}
