package unnamed;

import java.util.Locale;

// a byte count as people read it: bytes, KB, MB, GB or TB (1024 each), negative counts keep their sign
public class ByteFormat {

	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

	public static String format(long bytes) {
		double value = Math.abs((double) bytes);
		int unit = 0;
		// Stops at TB, so huge counts show above 1024 TB. For example, 1536 gives 1.5 KB.
		while (value >= 1024.0 && unit < UNITS.length - 1) {
			value /= 1024.0;
			unit++;
		}
		String sign = bytes < 0 ? "-" : "";
		// Plain bytes print as a whole number. Locale.ROOT keeps the decimal separator a dot.
		return unit == 0 ? sign + (long) value + " " + UNITS[0]
				: String.format(Locale.ROOT, "%s%.1f %s", sign, value, UNITS[unit]);
	}
}
