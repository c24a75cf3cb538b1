package app.fetch;

public enum RequestKind {
	GENERIC
}
