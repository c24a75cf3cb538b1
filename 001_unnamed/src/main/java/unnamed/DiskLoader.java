package unnamed;

import app.fetch.CacheStrategy;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Cached loader for sources on disk: decoding runs in the background once the stream is open.
 */
class DiskLoader<TKey, TData> extends CachedLoader<TKey, TData> {

    DiskLoader(CacheStrategy strategy, Class<TKey> keyType, Class<TData> dataType,
               DataSource3<TKey> source, StreamDecoder<TData> decoder) {
        super(strategy, keyType, dataType, source, decoder);
    }

    @Override
    protected CompletableFuture<TData> load(CompletableFuture<InputStream> stream, TKey key) {
        // Decoding runs on the common fork-join pool once the stream completes; a failed stream
        // fails the result without decoding.
        return stream.thenApplyAsync(in -> decode(in, key));
    }
}
