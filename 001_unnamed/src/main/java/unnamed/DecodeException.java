package unnamed;

/**
 * Checked, so decoding callers must handle or declare it.
 */
public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
