package unnamed;

public enum Operator {
	UNDEFINED(""),
	EQUALS("=="),
	IN("in"),
	CONTAINS("contains"),
	NOT("not"),
	V_DECIMAL("decimal"),
	V_STRING("string");

	private final String symbol;

	Operator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public String symbol() {
		return symbol;
	}

	public static Operator fromSymbol(String text) {
		if (text == null) return UNDEFINED;
		String s = text.trim();
		for (Operator op : values()) {
			// UNDEFINED is skipped so blank text never matches its empty symbol; " IN " gives IN.
			if (op != UNDEFINED && op.symbol.equalsIgnoreCase(s)) return op;
		}
		return UNDEFINED;
	}

	public static Operator of(String text) {
		return fromSymbol(text);
	}
}
