package unnamed;

// a failure to encrypt or decrypt, with what caused it
public class CipherException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The cause keeps the underlying failure for the stack trace.
     */
    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
