package unnamed;

import java.util.ArrayList;
import java.util.List;

// a holder of listeners: they are kept in the list the holder gives, and an event goes to each of them
public interface ListenerSource<L> {

	List<L> getListeners();

	default void addListener(L listener) {
		// Null and already-added listeners are skipped, so each is told at most once per event.
		if (listener != null && !getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}

	default void clearListeners() {
		getListeners().clear();
	}

	default void fireEvent(Event3 event) {
		// A copy is walked, so a listener may add or remove listeners while the event goes out;
		// only UpdateListener ones receive it.
		for (L listener : new ArrayList<>(getListeners())) {
			if (listener instanceof UpdateListener updateListener) {
				updateListener.onEvent(event);
			}
		}
	}
}
