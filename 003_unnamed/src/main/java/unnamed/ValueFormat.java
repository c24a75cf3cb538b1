package unnamed;

import java.util.Arrays;

/**
 * How values of one sort are shown: the unit they are shown in and their number of decimals. The decimals stay
 * unset (null) until the parameter registry sets them; until then the registry's starting default applies.
 */
public enum ValueFormat {
	LENGTH(UnitKind.LENGTH, LengthUnit.METRE),
	LENGTH_SMALL(UnitKind.LENGTH, LengthUnit.MILLIMETER),
	PIPE_DIAM(UnitKind.LENGTH, LengthUnit.MILLIMETER),
	ANGLE(UnitKind.ANGLE, AngleUnit.DEGREE);

	// ParameterRegistry2's starting default number of decimals
	private static final int DEFAULT_DECIMALS = 2;

	private final UnitKind unitKind;
	/**
	 * Not final: enum constants are shared, so applyType changes the unit for every user of this
	 * format.
	 */
	private UnitOption unit;
	private Integer value;

	ValueFormat(UnitKind unitKind, UnitOption unit) {
		this.unitKind = unitKind;
		this.unit = unit;
	}

	public UnitKind getUnitKind() {
		return unitKind;
	}

	public UnitOption getUnit() {
		return unit;
	}

	public Integer getValue() {
		return value;
	}

	/**
	 * Setting null brings back the default of 2 decimals.
	 */
	public void setValue(Integer value) {
		this.value = value;
	}

	// shows values in the given unit from now on; when checked, only a unit of this format's kind is taken
	public boolean applyType(UnitOption type, boolean checked) {
		if (type == null) {
			return false;
		}
		if (checked) {
			UnitOption[] types = unitKind.getTypes();
			// When checked, a length format refuses an angle unit. Unchecked, any unit is taken.
			if (types == null || !Arrays.asList(types).contains(type)) {
				return false;
			}
		}
		this.unit = type;
		return true;
	}

	// the number of decimals values are shown with: the set one, else the registry's starting default
	public int getDecimals() {
		return value != null ? value : DEFAULT_DECIMALS;
	}

	// the amount with this format's decimals, followed by its unit's symbol when asked
	public String format(Length<UnitOption> quantity, boolean appendSuffix) {
		String number = quantity.format(getDecimals());
		if (!appendSuffix) {
			return number;
		}
		// The quantity's own unit wins over the format's unit.
		String symbol = symbolOf(quantity.getUnit() != null ? quantity.getUnit() : unit);
		// A unit without a symbol gives the bare number.
		return symbol.isEmpty() ? number : number + " " + symbol;
	}

	// the symbol a unit is written with: a length unit's own, an angle in degrees with the degree sign
	static String symbolOf(UnitOption unit) {
		if (unit instanceof LengthUnit lengthUnit) {
			return lengthUnit.getSymbol();
		}
		if (unit == AngleUnit.DEGREE) {
			return "\u00B0";
		}
		// Any other unit shows its name in lower case.
		return unit == null || unit == AngleUnit.PIVOT ? "" : unit.name().toLowerCase();
	}
}
