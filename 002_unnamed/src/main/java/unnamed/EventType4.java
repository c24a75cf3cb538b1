package unnamed;

public enum EventType4 {
	ANYTHING,
	EDITION_END,
	EDITION_START
}
