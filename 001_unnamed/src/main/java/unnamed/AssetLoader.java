package unnamed;

import java.nio.ByteOrder;

public class AssetLoader {
	public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

	private static Settings3[] settings;

	private AssetLoader() {
	}

	public static Settings3[] getSettings() {
		return settings;
	}

	public static Number parseNumber(String text, String context, boolean floating) {
		String value = text == null ? "" : text.trim();
		try {
			if (!floating) {
				try {
					return Long.valueOf(value);
				} catch (NumberFormatException e) {
					// fall back to a decimal value
				}
			}
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			throw new NumberFormatException(context + value);
		}
	}

	public static int bitsForRange(long min, long max) {
		for (int bits = 8; bits < 64; bits *= 2) {
			long lower = min < 0 ? -(1L << (bits - 1)) : 0L;
			long upper = min < 0 ? (1L << (bits - 1)) - 1 : (1L << bits) - 1;
			if (min >= lower && max <= upper) {
				return bits;
			}
		}
		return 64;
	}
}
