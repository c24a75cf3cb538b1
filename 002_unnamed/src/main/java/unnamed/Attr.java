package unnamed;

public enum Attr implements ItemAttribute {
	ID,
	NAME,
	COMMENT,
	CREATOR,
	DATE_CREATED,
	TYPE_MS
}
