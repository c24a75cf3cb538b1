package unnamed;

import java.util.concurrent.CompletableFuture;

abstract class AbstractKeyedCache<K, V> extends LoadingCache<K, V> {

    protected AbstractKeyedCache(CacheRegistry manager, Class<K> keyType, Class<V> dataType) {
        super(manager, keyType, dataType);
    }

    @Override
    protected abstract V load(K key);

    @Override
    public abstract boolean isLoadable(K key);

    @Override
    protected abstract String describe(K key);

    // these caches load in the caller's thread: the future is complete when it is returned
    @Override
    protected CompletableFuture<V> computeAsync(K key) {
        // A load that throws raises from this call itself rather than giving an exceptionally
        // completed future.
        return CompletableFuture.completedFuture(load(key));
    }

    @Override
    protected boolean isReady() {
        // Nothing is ever pending, so the cache is always ready.
        return true;
    }
}
