package unnamed;

// what is done with a document when one of its nodes is selected
public interface DocumentHandler {
	/**
	 * The argument is the EventBus of the document whose node was selected.
	 */
	void handle(EventBus document);
}
