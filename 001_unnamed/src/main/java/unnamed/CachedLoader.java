package unnamed;

import app.fetch.CacheStrategy;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Loads data by key from a data source, decodes it and keeps the result for later requests.
 *
 * @param <TKey>  type of key used to access the data
 * @param <TData> type of the decoded data
 */
public abstract class CachedLoader<TKey, TData> {

    protected final DataSource3<TKey> source;
    private final CacheStrategy strategy;
    private final Class<TKey> keyType;
    private final Class<TData> dataType;
    private final StreamDecoder<TData> decoder;
    private final Map<TKey, CompletableFuture<TData>> loaded = new ConcurrentHashMap<>();

    protected CachedLoader(CacheStrategy strategy, Class<TKey> keyType, Class<TData> dataType,
                           DataSource3<TKey> source, StreamDecoder<TData> decoder) {
        this.strategy = strategy == null ? CacheStrategy.DEFAULT : strategy;
        this.keyType = keyType;
        this.dataType = dataType;
        this.source = source;
        this.decoder = decoder;
    }

    /**
     * Returns the value for the key; the first request starts the load, later ones share its result.
     */
    public ObjectBox<TData> get(TKey key) {
        // computeIfAbsent means concurrent first requests for a key start a single load. A key of
        // the wrong type throws ClassCastException here.
        CompletableFuture<TData> future = loaded.computeIfAbsent(keyType.cast(key), this::startLoad);
        // The box blocks on the load only when it is read, not when get is called.
        return () -> {
            try {
                return future.get();
            } catch (ExecutionException e) {
                if (e.getCause() instanceof LoadException le) {
                    // Only a LoadException drops the entry, so the next request loads again. Other
                    // failures stay in the map and are thrown to every later caller. The
                    // two-argument remove leaves a newer future put there meanwhile.
                    loaded.remove(key, future);
                    throw le;
                }
                throw e;
            }
        };
    }

    private CompletableFuture<TData> startLoad(TKey key) {
        try {
            return load(source.open(key), key);
        } catch (LoadException e) {
            // A failure to open becomes a failed future instead of escaping computeIfAbsent, so
            // callers see it through the box like any other load failure.
            return CompletableFuture.failedFuture(e);
        }
    }

    /**
     * Turns the opened stream into the decoded value, now or later.
     */
    protected abstract CompletableFuture<TData> load(CompletableFuture<InputStream> stream, TKey key);

    protected TData decode(InputStream stream, TKey key) {
        // Wrapped in CompletionException so that, thrown inside a future stage, get reports the
        // LoadException itself as the cause and the retry in get applies.
        if (stream == null)
            throw new CompletionException(new LoadException(source, source.toKeyString(key)));
        try {
            Object value = decoder.decode(stream);
            // Images go through the cache strategy before the cast to the data type.
            if (value instanceof BufferedImage image)
                value = strategy.apply(image);
            return dataType.cast(value);
        } catch (IOException e) {
            // Unchecked so decode can be called from a stage function, which cannot throw
            // IOException.
            throw new UncheckedIOException(e);
        }
    }
}
