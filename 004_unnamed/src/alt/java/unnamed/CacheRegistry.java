/*
 * Keeps a list of typed caches and hands out one per key and data type pair, reusing the first
 * existing cache that accepts the types before creating a new one. A single-thread scheduler
 * started in the constructor calls refreshAll on every cache in the list, first after 4 seconds
 * and then every 4 seconds. Count, total size and combined stats are each computed by walking the
 * same list.
 */
package unnamed;

import annotations.NotNull;

import app.core.CacheFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Registry of typed caches which are refreshed periodically on a background thread.
 */
public class CacheRegistry {
  /**
   * Shared instance; the constructor is public too, and every instance built starts its own
   * scheduler thread.
   */
  @NotNull public static final CacheRegistry INSTANCE = new CacheRegistry();
  private static final int FLUSH_PERIOD_SECONDS = 4;
  @NotNull final List<TypedCache<?, ?>> caches;
  @NotNull private final ScheduledExecutorService scheduler;

  public CacheRegistry() {
    caches = new ArrayList<>();
    scheduler = Executors.newSingleThreadScheduledExecutor();
    // At a fixed rate, runs are spaced from the first run's start rather than from the end of the
    // previous run.
    scheduler.scheduleAtFixedRate(this::refreshAll, FLUSH_PERIOD_SECONDS, FLUSH_PERIOD_SECONDS, TimeUnit.SECONDS); // use rate not delay
  }

  @NotNull <TKey, TData> TypedCache<TKey, TData> getOrCreateCache(@NotNull Class<TKey> keyType, @NotNull Class<TData> dataType) {
    TypedCache<TKey, TData> cache;
    // check if suitable cache exists
    for( TypedCache<?, ?> c : caches ) {
      // A null result counts as no match, so the first cache that returns non-null is reused.
      cache = c.forTypes(keyType, dataType);
      if( cache != null ) {
        return cache;
      }
    }
    // otherwise create new cache
    cache = new TypedCache<>(keyType, dataType);
    caches.add(cache);
    return cache;
  }

  public void refreshAll() {
    for( TypedCache<?, ?> c : caches ) c.refresh();
  }

  public void trimAll() {
    for( TypedCache<?, ?> c : caches ) c.trim();
  }

  public int getCacheCount() {
    return caches.size();
  }

  public long getTotalSize() {
    long total = 0;
    for( TypedCache<?, ?> cache : caches ) {
      total += cache.getSize();
    }
    return total;
  }

  public Executor getExecutor() {
    return CacheFactory.EXECUTOR;
  }

  protected Stats getTotalStats() {
    // Starts from zero stats, so an empty registry reports Stats(0, 0).
    Stats total = new Stats(0L, 0L);
    for( TypedCache<?, ?> cache : caches ) {
      total = total.plus( cache.getStats() );
    }
    return total;
  }
}
