package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

// the entry a loading cache makes for one of its keys; it is only valid in the cache that made it
public class LoadingEntry<TData> extends KeyedCacheEntry<TData> {
     private final LoadingCache<?, TData> cache;
     private final Object cacheKey;

     public LoadingEntry(LoadingCache<?, TData> cache, Object cacheKey) {
          this.cache = cache;
          this.cacheKey = cacheKey;
     }

     /**
      * identity, not equals: only the very cache instance that made the entry matches
      */
     public boolean belongsTo(LoadingCache<?, ?> cache) {
          return this.cache == cache;
     }

     @SuppressWarnings("unchecked")
     @Override
     public TData get() throws LoadException, InterruptedException, ExecutionException, IOException {
          // the key type is lost here, hence the unchecked cast; the entry passes itself along
          // with its key
          return ((LoadingCache<Object, TData>) cache).getOrLoad(cacheKey, this);
     }
}
