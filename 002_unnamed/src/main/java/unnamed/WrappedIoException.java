package unnamed;

// Carries a checked exception out of code that may not throw it.
class WrappedIoException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes any Exception, not only an IOException, as its cause.
	 */
	WrappedIoException(Exception cause) {
		super(cause);
	}
}
