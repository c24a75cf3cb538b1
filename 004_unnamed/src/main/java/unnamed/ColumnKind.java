package unnamed;

public enum ColumnKind implements PropertyKey3 {
	COMMENT, CREATOR, DATE_CREATED, LOCKED, NAME;
}
