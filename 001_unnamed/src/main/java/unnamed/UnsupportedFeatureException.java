/*
 * Subclass of UnsupportedOperationException with a no-argument constructor and a message
 * constructor.
 */
package unnamed;

public class UnsupportedFeatureException extends UnsupportedOperationException {
	public UnsupportedFeatureException() {
	}

	public UnsupportedFeatureException(String message) {
		super(message);
	}
}
