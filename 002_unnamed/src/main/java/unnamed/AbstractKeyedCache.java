package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class AbstractKeyedCache<K, V> {
    protected final CacheRegistry manager;
    protected final Class<K> keyType;
    protected final Class<V> dataType;
    private final Map<K, V> values = new ConcurrentHashMap<>();

    protected AbstractKeyedCache(CacheRegistry manager, Class<K> keyType, Class<V> dataType) {
        this.manager = manager;
        this.keyType = keyType;
        this.dataType = dataType;
    }

    protected abstract V load(K key);

    public abstract boolean isLoadable(K key);

    protected abstract String describe(K key);

    public boolean isCached(K key) {
        return key != null && values.containsKey(key);
    }

    public V get(@NonNull K key) {
        V value = values.get(key);
        if (value == null && isLoadable(key)) {
            value = load(key);
            if (value != null)
                storeValue(key, value, null);
        }
        return value;
    }

    protected V storeValue(@NonNull K key, @Nullable V data, @Nullable CacheEntry<V> entry) {
        return data == null ? values.remove(key) : values.put(key, data);
    }

    public void clear() {
        values.clear();
    }
}
