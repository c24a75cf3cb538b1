package unnamed;

// a stand-in placed for another object while debugging: it keeps the object it wraps
public class Debug {
	private final Object wrapped;

	/**
	 * Keeps the reference as given; the object itself is not copied.
	 */
	public Debug(Object wrapped) {
		this.wrapped = wrapped;
	}

	public Object getWrapped() {
		return wrapped;
	}
}
