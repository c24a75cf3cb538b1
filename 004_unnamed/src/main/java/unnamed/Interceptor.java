package unnamed;

public interface Interceptor {
	/**
	 * Implementations return the message that goes on in place of the one given.
	 */
	Message2 transform(Message2 message, AppContext4 context, Options2 options);
}
