/*
 * Derives each value from a source cache's value for the same key by calling mapper(key,
 * sourceValue). Keys and loadability pass through unchanged. Derived values live in this cache's
 * own store under the mapped value type, apart from the source's values. LoadingCache.mapValues
 * constructs it.
 */
package unnamed;

import annotations.Nullable;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;

/**
 * Cache whose values are derived from another cache's values
 * by a mapping function.
 *
 * @param <UData> the mapped value type
 */
final class TransformedCache<TKey, TData,
        UData>
        extends LoadingCache<TKey, UData> {
    private final BiFunction<TKey, TData, UData> mapper;
    final LoadingCache<TKey, TData> source;

    TransformedCache(LoadingCache<TKey, TData> source,
                     CacheRegistry manager,
                     Class<UData> valueType,
                     BiFunction<TKey, TData, UData> mapper) {
        // Takes the key type from the source's store, so both caches use the same keys.
        super(manager, source.store.getKeyType(), valueType);
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public boolean isLoadable(@Nullable TKey key) {
        return source.isLoadable(key);
    }

    @Override
    protected UData load(TKey key) throws InterruptedException, ExecutionException, IOException {
        // Uses source.load, not source.get. The source's stored value is not consulted, and the
        // freshly loaded source value is not stored in the source.
        TData dat = source.load(key);
        return mapper.apply(key, dat);
    }

    @Override
    protected CompletableFuture<UData> computeAsync(TKey key) {
        CompletableFuture<TData> future = source.getAsync(key);
        // Runs the mapper on the source registry's executor. If the source's async load failed,
        // LoadingCache.loadAsync completes that future with null, and the mapper then receives
        // null.
        CompletableFuture<UData> mapping = future.thenApplyAsync(value -> mapper.apply(key, value), source.manager.getExecutor());
        return mapping;
    }

    @Override
    protected boolean isReady() {
        return source.isReady();
    }

    @Override
    protected String describe(TKey key) {
        String descriptor = source.describe(key);
        return prefix + descriptor;
    }

    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int[] mask = {19, 9, 48, 65, 90, 3, 126};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (53 ^ mask[i % 7]));
        } while (++i < chars.length);
        prefix = new String(chars).intern();
    }
}
