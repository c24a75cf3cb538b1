package unnamed;

/**
 * It is unchecked, so it needs no throws clause. The cause is kept for the stack trace.
 */
public class ValueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
