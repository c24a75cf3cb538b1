package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceRegistry {

	private static final ServiceRegistry instance = new ServiceRegistry();

	/**
	 * Copy-on-write lists, so the loops here stay valid while listeners register or the store
	 * changes.
	 */
	private final List<ResourceHandle> dataStore = new CopyOnWriteArrayList<>();
	private final List<ViewerListener> listeners = new CopyOnWriteArrayList<>();
	private final double defaultScale = 1.0;

	public static ServiceRegistry getInstance() {
		return instance;
	}

	public List<ResourceHandle> getDataStore() {
		return dataStore;
	}

	public double getDefaultScale() {
		return defaultScale;
	}

	public void register(ViewerListener listener) {
		// A listener registered twice is kept once and notified once.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void register(DataSource2 source) {
		for (ResourceHandle handle : dataStore) {
			// One handle per source, matched by identity; registering again is ignored and fires
			// no event.
			if (handle.getOwner() == source) return;
		}
		ResourceHandle handle = new ResourceHandle(source);
		dataStore.add(handle);
		ViewerEvent event = new ViewerEvent(this, List.of(handle));
		listeners.forEach(l -> l.onAdded(event));
	}

	public void unregister(DataSource2 source) {
		List<ResourceHandle> removed = new ArrayList<>();
		for (ResourceHandle handle : dataStore) {
			if (handle.getOwner() == source) removed.add(handle);
		}
		// Nothing matched: no event is fired.
		if (removed.isEmpty()) return;
		// All matches are removed in one call, then reported in a single event.
		dataStore.removeAll(removed);
		ViewerEvent event = new ViewerEvent(this, removed);
		listeners.forEach(l -> l.onRemoved(event));
	}

	public void update() {
		List<ResourceHandle> disabled = new ArrayList<>();
		for (ResourceHandle handle : dataStore) {
			// Disabled handles are dropped from the store and reported as removals, in one batch.
			if (!handle.isEnabled()) disabled.add(handle);
		}
		if (disabled.isEmpty()) return;
		dataStore.removeAll(disabled);
		ViewerEvent event = new ViewerEvent(this, disabled);
		listeners.forEach(l -> l.onRemoved(event));
	}

	public void notifyChanged(ResourceHandle handle) {
		ViewerEvent event = new ViewerEvent(this, List.of(handle));
		listeners.forEach(l -> l.onChanged(event));
	}
}
