package unnamed;

public enum ConditionOp {
	CONTAINS("contains"), EQUALS("=="), IN("in"), NOT("not"), UNDEFINED("");

	private final String symbol;

	ConditionOp(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public static ConditionOp fromString(String text) {
		for (ConditionOp op : values()) {
			// Matches the constant name or the symbol, ignoring case. UNDEFINED is skipped, so an
			// empty string never selects it, and unknown or null text yields UNDEFINED.
			if (op != UNDEFINED && (op.name().equalsIgnoreCase(text) || op.symbol.equalsIgnoreCase(text))) {
				return op;
			}
		}
		return UNDEFINED;
	}
}
