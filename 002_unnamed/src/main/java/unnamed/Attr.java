package unnamed;

/**
 * Each constant serves both as an item attribute and as a property key.
 */
public enum Attr implements ItemAttribute, PropertyKey {
	ID,
	NAME,
	COMMENT,
	CREATOR,
	DATE_CREATED,
	TYPE_MS
}
