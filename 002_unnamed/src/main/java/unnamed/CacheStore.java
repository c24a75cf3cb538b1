package unnamed;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class CacheStore<TKey, TData> {
	private final Class<TKey> keyType;
	private final Class<TData> dataType;
	private final Map<Object, Map<TKey, CacheSlot<TKey, TData>>> slots = new IdentityHashMap<>();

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
		return slots.computeIfAbsent(owner, o -> new HashMap<>()).computeIfAbsent(key, k -> new CacheSlot<>());
	}

	public synchronized CacheSlot<TKey, TData> findSlot(Object owner, TKey key) {
		Map<TKey, CacheSlot<TKey, TData>> owned = slots.get(owner);
		return owned == null ? null : owned.get(key);
	}

	public boolean contains(Object owner, TKey key) {
		CacheSlot<TKey, TData> slot = findSlot(owner, key);
		return slot != null && slot.isLoaded();
	}

	public TData getValue(Object owner, TKey key) {
		CacheSlot<TKey, TData> slot = findSlot(owner, key);
		return slot == null ? null : slot.getValue();
	}

	public TData put(Object owner, TKey key, TData data, CacheEntry<TData> entry) {
		CacheSlot<TKey, TData> slot = getOrCreateSlot(owner, key);
		slot.addEntry(entry);
		return slot.setValue(data);
	}
}
