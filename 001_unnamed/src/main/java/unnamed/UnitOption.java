package unnamed;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

public interface UnitOption extends Flag {

	String name();

	// the format a value given in this unit is shown with: the default format of the unit's kind
	default ValueFormat getFormat() {
		// The first kind whose types hold this unit decides; a unit in no kind gets null.
		for (UnitKind kind : UnitKind.values()) {
			UnitOption[] types = kind.getTypes();
			if (types != null && Arrays.asList(types).contains(this)) {
				return kind.getDefaultFormat();
			}
		}
		return null;
	}

	// the unit raw values of this unit's kind are held in: metres for lengths, radians for angles
	default UnitOption getBaseType() {
		if (this instanceof LengthUnit) {
			return LengthUnit.METRE;
		}
		if (this instanceof AngleUnit) {
			return AngleUnit.RADIAN;
		}
		// Units of any other kind are their own base.
		return this;
	}

	// the number in the locale's digits, without grouping, with minDecimals to decimalPlaces fraction digits
	static String formatNumber(Number value, int decimalPlaces, int minDecimals, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(decimalPlaces);
		// The minimum is capped at the maximum: minDecimals 3 with decimalPlaces 2 formats 2.5 as
		// "2.50" in an English locale.
		format.setMinimumFractionDigits(Math.min(minDecimals, decimalPlaces));
		return format.format(value);
	}
}
