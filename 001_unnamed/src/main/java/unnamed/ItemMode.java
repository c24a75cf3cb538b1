package unnamed;

public enum ItemMode implements CheckItem {
	ISOLATE,
	EXCLUDE,
	IGNORE
}
