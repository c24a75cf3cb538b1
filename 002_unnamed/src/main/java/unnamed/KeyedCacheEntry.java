package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

// the handle a keyed cache gives out for one of its keys: get() returns the key's value, loading it when it is not cached
public abstract class KeyedCacheEntry<TData> {
     public abstract TData get() throws LoadException, InterruptedException, ExecutionException, IOException;
}
