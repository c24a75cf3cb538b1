package unnamed;

public enum ReportKind {
	NONE, INFO, WARNING, ERROR
}
