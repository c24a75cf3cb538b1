package unnamed;

// receives the changes of a model; the callback does nothing unless it is overridden
public interface Listener2 {

	/**
	 * Implementers override this only when they need the events.
	 */
	default void onChange(ChangeEvent2 event) {
	}
}
