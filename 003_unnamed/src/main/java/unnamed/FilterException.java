package unnamed;

// a document filter could not load or write a document
public class FilterException extends AppException {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause attached.
	 */
	public FilterException(String message) {
		super(message);
	}
}
