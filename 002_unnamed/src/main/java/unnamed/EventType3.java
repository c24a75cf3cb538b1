package unnamed;

public enum EventType3 {
	ON_GOING,
	RESULT_UPDATED
}
