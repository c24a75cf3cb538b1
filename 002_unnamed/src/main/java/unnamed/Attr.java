package unnamed;

public enum Attr {
	ID,
	NAME,
	COMMENT,
	CREATOR,
	DATE_CREATED,
	TYPE_MS
}
