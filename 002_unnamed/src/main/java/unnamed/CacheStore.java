package unnamed;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CacheStore<TKey, TData> {
	private final Class<TKey> keyType;
	private final Class<TData> dataType;
	/**
	 * Owners are matched by identity, keys within an owner by equals and hashCode.
	 */
	private final Map<Object, Map<TKey, CacheSlot<TKey, TData>>> slots = new IdentityHashMap<>();
	private final AtomicLong hits = new AtomicLong();
	private final AtomicLong misses = new AtomicLong();

	public CacheStore(Class<TKey> keyType, Class<TData> dataType) {
		this.keyType = keyType;
		this.dataType = dataType;
	}

	public Class<TKey> getKeyType() {
		return keyType;
	}

	public Class<TData> getDataType() {
		return dataType;
	}

	public synchronized CacheSlot<TKey, TData> getOrCreateSlot(Object owner, TKey key) {
		// Creates the owner's map and the slot on demand.
		return slots.computeIfAbsent(owner, o -> new HashMap<>()).computeIfAbsent(key, k -> new CacheSlot<>());
	}

	public synchronized CacheSlot<TKey, TData> findSlot(Object owner, TKey key) {
		Map<TKey, CacheSlot<TKey, TData>> owned = slots.get(owner);
		return owned == null ? null : owned.get(key);
	}

	public boolean contains(Object owner, TKey key) {
		CacheSlot<TKey, TData> slot = findSlot(owner, key);
		// contains also counts as a hit or a miss, so statistics include these checks.
		return count(slot != null && slot.isLoaded());
	}

	public TData getValue(Object owner, TKey key) {
		CacheSlot<TKey, TData> slot = findSlot(owner, key);
		// A miss still returns the slot's value, which is null whenever the slot is not loaded.
		count(slot != null && slot.isLoaded());
		return slot == null ? null : slot.getValue();
	}

	// a lookup that finds a loaded value is a hit, any other a miss
	private boolean count(boolean hit) {
		(hit ? hits : misses).incrementAndGet();
		return hit;
	}

	public CacheStats getStatistics() {
		return new CacheStats(hits.get(), misses.get());
	}

	public TData put(Object owner, TKey key, TData data, KeyedCacheEntry<TData> entry) {
		// Replaces the value and returns the previous one; putting null unloads the slot but keeps
		// it until flush.
		CacheSlot<TKey, TData> slot = getOrCreateSlot(owner, key);
		slot.addEntry(entry);
		return slot.setValue(data);
	}

	// this store when it keeps the given key and data types, else null
	@SuppressWarnings("unchecked")
	public <K, D> CacheStore<K, D> matching(Class<K> keyClass, Class<D> dataClass) {
		// Classes are compared by identity, so a subclass or a boxed and primitive pair do not
		// match.
		return keyType == keyClass && dataType == dataClass ? (CacheStore<K, D>) this : null;
	}

	// drops the slots that hold no value and wait for none
	public synchronized void flush() {
		for (Map<TKey, CacheSlot<TKey, TData>> owned : slots.values())
			owned.values().removeIf(slot -> !slot.isLoaded() && slot.getPendingFuture() == null);
		// Owners with no slots left are dropped.
		slots.values().removeIf(Map::isEmpty);
	}

	public synchronized void clear() {
		slots.clear();
	}

	// the number of values the store holds
	public synchronized long getSize() {
		long size = 0;
		for (Map<TKey, CacheSlot<TKey, TData>> owned : slots.values())
			for (CacheSlot<TKey, TData> slot : owned.values())
				if (slot.isLoaded())
					size++;
		return size;
	}
}
