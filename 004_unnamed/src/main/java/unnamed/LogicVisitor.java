package unnamed;

public class LogicVisitor {
	// bits needed to store every value of the range minimum..maximum as an offset from minimum
	public static int painterResolve(long minimum, long maximum) {
		long range = maximum - minimum;
		return Long.SIZE - Long.numberOfLeadingZeros(range);
	}

	// the number in the text: a whole number when integral is set, else a floating-point one; empty text is zero
	public static Number parseNumber(String text, String context, boolean integral) {
		String value = text == null ? "" : text.trim();
		try {
			if (integral) {
				return value.isEmpty() ? Long.valueOf(0L) : Long.valueOf(Long.parseLong(value));
			}
			return value.isEmpty() ? Double.valueOf(0.0) : Double.valueOf(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			throw new NumberFormatException(context + ": " + value);
		}
	}
}
