package unnamed;

public class LogicVisitor {
	/**
	 * Both methods pass their arguments unchanged to Archive3.
	 */
	public static int painterResolve(long minimum, long maximum) {
		return Archive3.bitsForRange(minimum, maximum);
	}

	public static Number parseNumber(String text, String what, boolean optional) {
		return Archive3.parseNumber(text, what, optional);
	}
}
