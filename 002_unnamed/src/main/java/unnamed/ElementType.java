package unnamed;

public enum ElementType {
	NONE,
	VERTEX,
	EDGE,
	FACE,
	STRUCTURE,
	DETAIL,
	USER_DEFINED
}
