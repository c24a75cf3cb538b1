package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CacheSlot<TKey, TData> {
	private final List<KeyedCacheEntry<TData>> entries = new ArrayList<>();
	private CompletableFuture<TData> pending;
	private TData value;
	private boolean loaded;

	public synchronized CompletableFuture<TData> getPendingFuture() {
		return pending;
	}

	// the future is dropped again once it completes, so a later load starts afresh
	public synchronized CompletableFuture<TData> createPendingFuture() {
		CompletableFuture<TData> future = new CompletableFuture<>();
		pending = future;
		future.whenComplete((data, error) -> {
			synchronized (this) {
				// Only the future that is still current is cleared; one created in the meantime
				// stays.
				if (pending == future)
					pending = null;
			}
		});
		return future;
	}

	public synchronized void addEntry(KeyedCacheEntry<TData> entry) {
		// Null and equal entries are ignored.
		if (entry != null && !entries.contains(entry))
			entries.add(entry);
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	synchronized TData getValue() {
		return value;
	}

	synchronized TData setValue(TData data) {
		TData previous = value;
		value = data;
		// Loaded only for a non-null value; storing null unloads the slot.
		loaded = data != null;
		return previous;
	}
}
