/*
 * Keeps a list of typed cache stores and hands out one store per key and data class pair. Creating
 * a registry starts a single-thread scheduler that calls flushAll on every store every four
 * seconds. A lookup reuses the first store whose matching call returns non-null; otherwise a new
 * store is appended. The size and statistics totals walk the same list.
 */
package unnamed;

import annotations.NotNull;

import app.fetch.Factory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CacheRegistry {
    @NotNull
    public static final CacheRegistry INSTANCE = new CacheRegistry();
    private static final int PERIOD_SECONDS = 4;
    //region Fields

    @NotNull
    final List<CacheStore<?, ?>> caches = new ArrayList<>();
    @NotNull
    private final ScheduledExecutorService scheduler =
        Executors.newSingleThreadScheduledExecutor();

    /**
     * Schedules a periodic flush of all caches.
     */
    public CacheRegistry() {

        // The first flush runs four seconds after construction. Later runs follow at a fixed
        // four-second rate.
        scheduler.scheduleAtFixedRate(this::flushAll,
            PERIOD_SECONDS,
            PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    //endregion Fields

    @NotNull
    <TKey, TData> CacheStore<TKey, TData> getOrCreateCache(
        @NotNull Class<TKey> keyClass, @NotNull Class<TData> dataClass) {
        // The scan goes in insertion order, so when several stores match, the earliest one added
        // is returned.
        for (CacheStore<?, ?> cache : caches) {
            CacheStore existing = cache.matching(keyClass, dataClass);
            if (existing != null) return existing;
        }

        // A new store is created only when no existing store matched.
        var cache = new CacheStore<>(keyClass, dataClass);
        caches.add(cache);

        return cache;
    }

    //region Operational
    public void flushAll() {
        for (var cache : caches) {
            cache.flush();
        }
    }

    public void clearAll() {
        for (var cache : caches) {
            cache.clear();
        }
    }
    //endregion Operational

    //region Get/Set
    public int getCacheCount() {
        return caches.size();
    }

    public long getTotalSize() {
        return caches.stream().mapToLong(CacheStore::getSize).sum();
    }

    /**
     * This returns the shared Factory executor, not the scheduler that runs flushAll.
     */
    public Executor getExecutor() {
        return Factory.EXECUTOR;
    }

    protected CacheStats getStatistics() {
        // The total starts from zero counts, so an empty registry reports (0, 0).
        var result = new CacheStats(0L, 0L);
        for (var cache : caches) {
            var stats = cache.getStatistics();
            result = result.plus(stats);
        }
        return result;
    }
    //endregion Get/Set
}
