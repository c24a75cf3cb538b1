/*
 * Unchecked exception type that also holds one static, settable default message shared by the
 * whole class.
 */
package unnamed;

public class DefaultMessageException extends RuntimeException {

	private static String defaultMessage;

	static {
		// Sets the default to an empty string at class load, so it does not start as null.
		if (getDefaultMessage() == null) {
			setDefaultMessage("");
		}
	}

	public DefaultMessageException(String message) {
		super(message);
	}

	public static void setDefaultMessage(String defaultMessage) {
		DefaultMessageException.defaultMessage = defaultMessage;
	}

	public static String getDefaultMessage() {
		return DefaultMessageException.defaultMessage;
	}
}
