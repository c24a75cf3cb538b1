package unnamed;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * A data source addressed by other keys: each key is mapped to a key of the underlying source.
 *
 * @param <TKey>    type of key used to access this source
 * @param <TSource> type of key of the underlying source
 */
class MappedDataSource<TKey, TSource> implements DataSource3<TKey> {

    /**
     * Every call maps the key first, so the mapper must return keys that the underlying source
     * accepts.
     */
    private final Function<TKey, TSource> keyMapper;
    private final Class<TKey> keyType;
    private final DataSource3<TSource> source;

    MappedDataSource(Function<TKey, TSource> keyMapper, Class<TKey> keyType, DataSource3<TSource> source) {
        this.keyMapper = keyMapper;
        this.keyType = keyType;
        this.source = source;
    }

    @Override
    public boolean exists3(TKey key) {
        return source.exists3(keyMapper.apply(key));
    }

    @Override
    public CompletableFuture<InputStream> open(TKey key) throws LoadException {
        // LoadException and failures of the returned future come from the underlying source
        // unchanged.
        return source.open(keyMapper.apply(key));
    }

    @Override
    public Class<TKey> getKeyType() {
        // This is the outer key type, not the underlying source's key type.
        return keyType;
    }

    @Override
    public String toKeyString(TKey key) {
        // Keys that map to the same underlying key get the same key string.
        return source.toKeyString(keyMapper.apply(key));
    }

    @Override
    public boolean isDirect() {
        return source.isDirect();
    }
}
