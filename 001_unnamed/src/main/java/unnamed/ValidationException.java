package unnamed;

/**
 * A checked exception: callers must catch or declare it.
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
