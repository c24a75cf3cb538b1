package unnamed;

public class NotSupportedException extends UnsupportedOperationException {
    public NotSupportedException()
    {
    }

    /**
     * Constructs an UnsupportedOperationException with the specified detail
     * message.
     *
     * @param s the detail message
     */
    public NotSupportedException(String s) {
        super(s);
    }
}
