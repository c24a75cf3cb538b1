package app.image;

// where an image was resolved to: against what (the generic base for an absolute path, the context whose settings
// resolve a relative one, ResultKind.ERROR for a failure) and the path, or the failure's message
public class ImageResult<T> {

	private final T base;
	private final Object value;

	public ImageResult(T base, Object value) {
		this.base = base;
		this.value = value;
	}

	public T getBase() {
		return base;
	}

	public Object getValue() {
		return value;
	}

	public boolean isError() {
		// Compared by identity with ERROR; any other base, null included, is not an error.
		return base == ResultKind.ERROR;
	}
}
