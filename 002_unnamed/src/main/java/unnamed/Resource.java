package unnamed;

import annotations.NonNull;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

// a source of input streams addressed by keys of one type
public interface Resource<T> {

    boolean isRemote();

    Class<T> getType();

    String describe(@NonNull T key);

    /**
     * Each pair calls the other, so an implementation overrides at least one of exists and
     * exists2, and one of loadAsync and openStream.
     */
    default boolean exists(T key) {
        return exists2(key);
    }

    default boolean exists2(@NonNull T key) {
        return exists(key);
    }

    default CompletableFuture<InputStream> loadAsync(T key) throws LoadException {
        return openStream(key);
    }

    default CompletableFuture<InputStream> openStream(@NonNull T key) throws LoadException {
        return loadAsync(key);
    }

    // the same resource addressed by keys of another type, each mapped to a key of this one
    default <U> Resource<U> build(Function<U, T> mapper, Class<U> type) {
        final Resource<T> base = this;
        return new Resource<U>() {
            @Override
            public boolean isRemote() {
                return base.isRemote();
            }

            @Override
            public Class<U> getType() {
                return type;
            }

            @Override
            public String describe(@NonNull U key) {
                return base.describe(mapper.apply(key));
            }

            @Override
            public boolean exists(U key) {
                return base.exists(mapper.apply(key));
            }

            @Override
            public CompletableFuture<InputStream> loadAsync(U key) throws LoadException {
                return base.loadAsync(mapper.apply(key));
            }
        };
    }
}
