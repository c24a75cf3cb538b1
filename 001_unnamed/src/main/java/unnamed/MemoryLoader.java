package unnamed;

import app.fetch.CacheStrategy;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Cached loader for in-memory sources: the stream is at hand, so it is decoded in the calling thread.
 */
class MemoryLoader<TKey, TData> extends CachedLoader<TKey, TData> {

    MemoryLoader(CacheStrategy strategy, Class<TKey> keyType, Class<TData> dataType,
                 DataSource3<TKey> source, StreamDecoder<TData> decoder) {
        super(strategy, keyType, dataType, source, decoder);
    }

    @Override
    protected CompletableFuture<TData> load(CompletableFuture<InputStream> stream, TKey key) {
        // thenApply decodes on the thread that completes the stream, or at once in the caller when
        // it is already complete. A decode failure completes the returned future exceptionally.
        return stream.thenApply(in -> decode(in, key));
    }
}
