package unnamed;

public enum TokenKind {
	UNDEFINED, ARRAY, PARENTHESIS, INSTANTIATE, CONDITION
}
