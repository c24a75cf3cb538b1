package unnamed;

/**
 * A RuntimeException that carries a message.
 */
public class MessageException extends RuntimeException {
	
	/**
	 * Constructor
	 * @param message The message of this exception
	 */
    public MessageException(String message) {
        super(message);
    }
}
