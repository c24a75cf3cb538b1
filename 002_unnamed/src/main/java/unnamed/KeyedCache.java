package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public interface KeyedCache<TKey, TData> {

     TData get(@NonNull TKey key) throws LoadException, InterruptedException, ExecutionException, IOException;

     @NonNull
     CompletableFuture<TData> getAsync(@NonNull TKey key);

     @NonNull
     KeyedCacheEntry<TData> newEntry(@NonNull TKey key);

     @Nullable
     TData getOrNull(@NonNull TKey key, boolean hint);
}
