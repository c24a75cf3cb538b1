package unnamed;

public enum Priority {
	NONE, MEDIUM, HIGH
}
