/*
 * Presents a source LoadingCache under a different key type. Each lookup, load, description and
 * entry request first passes the incoming key through keyMapper, then hands the mapped key to the
 * source. Readiness and loadability are the source's. LoadingCache.mapKeys builds it and passes
 * the source's data type, so both caches describe the same values.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

final class KeyMappedCache<UKey> extends LoadingCache {
    /**
     * Turns a key of this cache's type into a source key. It runs again on every call, and its
     * results are not remembered.
     */
    private final Function keyMapper;
    final LoadingCache source;

    KeyMappedCache(LoadingCache source,
                   CacheRegistry manager,
                   Class keyType,
                   Class dataType, Function keyMapper) {
        super(manager, keyType, dataType);
        this.source = source;
        this.keyMapper = keyMapper;
    }

    private Object mapKey(Object key) {
        return keyMapper.apply(key);
    }

    @Override
    public boolean isLoadable(@Nullable Object key) {
        return source.isLoadable(mapKey(key));
    }

    @Override
    public KeyedCacheEntry newEntry(@NonNull Object key) {
        return source.newEntry(mapKey(key));
    }

    @Override
    public boolean isCached(@NonNull Object key) {
        return source.isCached(mapKey(key));
    }

    /**
     * Calls source.load directly rather than source.get. A synchronous miss here therefore runs
     * the source's loader even when the source already holds the value.
     */
    @Override
    protected Object load(Object key) throws InterruptedException, ExecutionException, IOException {
        return source.load(mapKey(key));
    }

    @Override
    protected CompletableFuture computeAsync(Object key) {
        // Goes through source.getAsync, so a value the source already stores or is loading is
        // reused.
        return source.getAsync(mapKey(key));
    }

    @Override
    protected boolean isReady() {
        return source.isReady();
    }

    @Override
    protected boolean isLoaded(@NonNull Object key) {
        return source.isLoaded(mapKey(key));
    }

    @Override
    protected String describe(Object key) {
        String descriptor = source.describe(mapKey(key));
        return prefix + descriptor;
    }

    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int[] mask = {112, 33, 118, 109, 18, 34, 27};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (67 ^ mask[i % 7]));
        } while (++i < chars.length);
        prefix = new String(chars).intern();
    }
}
