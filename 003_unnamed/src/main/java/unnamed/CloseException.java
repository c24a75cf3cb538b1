package unnamed;

// raised when a download session cannot be closed: what it held is given up
public class CloseException extends RuntimeException {

	/**
	 * Unchecked, so callers closing a session need not declare it.
	 */
	private static final long serialVersionUID = 1L;
}
