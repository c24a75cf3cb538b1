package unnamed;

// what a ValueObservable tells its observers: the new value and where it came from
public class EditorState {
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
}
