package app.opencl;

/**
 * Unchecked, so OpenCL failures need no throws clause.
 */
public class ClException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ClException(String message) {
		super(message);
	}

	public ClException(String message, Throwable cause) {
		super(message, cause);
	}
}
