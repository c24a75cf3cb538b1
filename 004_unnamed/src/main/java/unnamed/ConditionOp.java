package unnamed;

public enum ConditionOp {
	CONTAINS, EQUALS, IN, UNDEFINED;
	public static ConditionOp fromString(String text) {
		return null;
	}
}
