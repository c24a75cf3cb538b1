package unnamed;

import java.util.EventListener;

// told of the changes of the scene its host holds
public interface HostListener extends EventListener {
	/**
	 * This is the only method an implementation must provide. Model events are ignored unless
	 * onModelEvent is overridden.
	 */
	void onChange(ChangeEvent5 event);

	// told of a change of the model behind the scene (a node's matrix, a removed node)
	default void onModelEvent(ModelEvent2 event) {
	}
}
