package unnamed;

public enum ColumnKind {
	COMMENT, CREATOR, DATE_CREATED, LOCKED, NAME;
}
