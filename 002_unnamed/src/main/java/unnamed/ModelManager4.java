package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the application's model keeper (AppContext3.getModelManager): whoever shows the models hears when they changed
public class ModelManager4 {
	/**
	 * Copy-on-write lets a listener add or remove listeners while notifyChanged is iterating.
	 */
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void notifyChanged() {
		ChangeEvent event = new ChangeEvent(this);
		// Listeners run on the calling thread in the order they were added. A listener added
		// during this loop is not called this time.
		for (ChangeListener listener : listeners)
			listener.stateChanged(event);
	}
}
