package unnamed;

public enum ConditionOp {
	CONTAINS, EQUALS, IN, UNDEFINED;
	public static ConditionOp fromString(String text) {
		for (ConditionOp op : values()) {
			if (op != UNDEFINED && op.name().equalsIgnoreCase(text)) {
				return op;
			}
		}
		return UNDEFINED;
	}
}
