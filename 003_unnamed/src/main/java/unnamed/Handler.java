package unnamed;

/**
 * It has one method, so a lambda can serve as a handler.
 */
public interface Handler {
	void handle(Request request);
}
