package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

public interface UnitOption {

	String name();

	// the number in the locale's digits, without grouping, with minDecimals to decimalPlaces fraction digits
	static String formatNumber(Number value, int decimalPlaces, int minDecimals, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(decimalPlaces);
		format.setMinimumFractionDigits(Math.min(minDecimals, decimalPlaces));
		return format.format(value);
	}
}
