package unnamed;

public enum CompareOp {
	O_CONTAINS_CASE_SENSITIVE,
	O_HIGHER_OR_EQUAL,
	O_LESS_OR_EQUAL,
	O_STARTS_WITH
}
