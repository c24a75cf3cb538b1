package unnamed;

import annotations2.ParamMemberTarget;
import app.fetch.CacheStrategy;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Produces streams for given keys. Those data can be further decoded by a cached loader.
 *
 * @param <TKey> type of key used to access the data
 */
public interface DataSource3<TKey> {

    /**
     * Tells if the given key can be opened by this data source.
     *
     * @param key key that would feed to open
     * @return true if this data source can open(key); false otherwise
     */
    boolean exists3(@ParamMemberTarget TKey key);

    /**
     * Returns future, which will contain stream upon completion.
     *
     * @param key identifier of the resource to be used
     * @return stream obtained from the resource
     * @throws LoadException          when the given key cannot be opened
     */
    CompletableFuture<InputStream> open(@ParamMemberTarget TKey key) throws LoadException;

    Class<TKey> getKeyType();

    String toKeyString(TKey key);
    /**
     * Tells if the source is in-memory (true) or loaded 'from disk' (false).
     */
    boolean isDirect();

    /**
     * Creates a cached loader that decodes the streams of this source.
     */
    default <TData> CachedLoader<TKey, TData> withDecoder(@ParamMemberTarget StreamDecoder<TData> decoder, @ParamMemberTarget CacheStrategy behavior, @ParamMemberTarget Class<TData> targetType) {
        return build(this, decoder, behavior, targetType);
    }

    default <TData> CachedLoader<TKey, TData> withFunction(@ParamMemberTarget Function<InputStream, TData> function, @ParamMemberTarget CacheStrategy behavior, @ParamMemberTarget Class<TData> targetType) {
        return build(this, function::apply, behavior, targetType);
    }

    default CachedLoader<TKey, InputStream> asStream() {
        return withStrategy(CacheStrategy.DEFAULT);
    }

    default CachedLoader<TKey, InputStream> withStrategy(CacheStrategy behavior) {
        return build(this, StreamDecoder.identity, behavior, InputStream.class);
    }

    static <TKey, TData> CachedLoader<TKey, TData> build(@ParamMemberTarget DataSource3<TKey> source,
                                                         StreamDecoder<TData> decoder,
                                                         @ParamMemberTarget CacheStrategy strategy,
                                                         @ParamMemberTarget Class<TData> targetType) {
        if (source.isDirect())
            return new MemoryLoader<>(strategy, source.getKeyType(), targetType, source, decoder);
        else
            return new DiskLoader<>(strategy, source.getKeyType(), targetType, source, decoder);
    }

    default <TKeyNew> DataSource3<TKeyNew> mapKeys(Function<TKeyNew, TKey> keyMapper, Class<TKeyNew> keyClass) {
        return new MappedDataSource<>(keyMapper, keyClass, this);
    }

}
