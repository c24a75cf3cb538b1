package unnamed;

// what a ValueObservable tells its observers: the new value and where it came from
public class EditorState {
	// switches the editors flip while they work: a cell editor coming up, a title being built
	private static volatile boolean active;
	/**
	 * Both flags are static and shared by every state. Volatile makes a write visible on other
	 * threads, but a read followed by a set is not atomic.
	 */
	private static volatile boolean ready;
	private final ValueObservable source;
	private final Object value;

	public EditorState(ValueObservable source, Object value) {
		this.source = source;
		this.value = value;
	}

	public ValueObservable getSource() {
		return source;
	}

	public Object getValue() {
		return value;
	}

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	public static boolean isReady() {
		return ready;
	}

	public static void setReady(boolean value) {
		ready = value;
	}
}
