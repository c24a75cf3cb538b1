package unnamed;

public enum ConditionOp {
	CONTAINS, EQUALS, IN, UNDEFINED
}
