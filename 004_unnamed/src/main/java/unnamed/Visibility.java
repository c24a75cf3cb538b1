package unnamed;

public enum Visibility {
	SHOWN, HIDDEN, HIDE, READ_ONLY, ENABLED, DEBUG
}
