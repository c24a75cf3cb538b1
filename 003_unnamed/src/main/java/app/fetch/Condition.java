package app.fetch;

public interface Condition<T> {

	// whether this listener still wants the result described by the flags
	boolean matches(BuildFlags<? extends T> flags);

	// a sticky listener stays registered after it has been answered
	default boolean isSticky() {
		return false;
	}

	static <T> Condition<T> create() {
		// Matches every result, so releaseUnused never drops it, even though it is not sticky.
		return flags -> true;
	}

	// the condition of a caller without wishes of its own: every result
	static <T> Condition<T> defaultCondition() {
		return create();
	}
}
