package unnamed;

/**
 * A checked exception, so callers must catch or declare it; the cause is kept.
 */
public class CryptoException extends Exception {
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
