package unnamed;

/**
 * Only handle must be implemented. Every other callback does nothing by default.
 */
public interface Listener {
	void handle(Event2 event2);

	default void onChange(ChangeEvent changeEvent) {
	}

	default void onChange(ModelEvent event) {
	}

	default void onAdded(Event3 e) {
	}

	default void onStarted(Event3 e) {
	}

	default void onUpdated(Event3 e) {
	}

	default void onRendered(Event3 e) {
	}

	default void onStopped(Event3 e) {
	}

	default void onRemoved(Event3 e) {
	}

	default void onEvent(ListenerEvent e) {
	}
}
