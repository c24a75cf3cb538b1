package fetch;

public enum SourceKind {
	BLANK
}
