package unnamed;

public class CheckedException extends Exception {
	public CheckedException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so the underlying failure stays in the stack trace.
	 */
	public CheckedException(String message, Throwable cause) {
		super(message, cause);
	}
}
