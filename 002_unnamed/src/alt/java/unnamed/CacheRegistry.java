/*
 * Keeps one shared list of caches, each keyed by a pair of key and data classes, and hands out the
 * existing store for a pair or creates one. A background thread cleans every store on a fixed
 * timer, and callers can also refresh all stores, count them, count their entries or sum their
 * statistics.
 */
package unnamed;

import annotations.NonNull;
import app.image.ResourceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CacheRegistry
{
	@NonNull
	public static final CacheRegistry INSTANCE = new CacheRegistry();

	private static final int INTERVAL_SECONDS = 4;

	@NonNull
	final List<CacheStore<?, ?>> caches = new ArrayList<CacheStore<?, ?>>();

	@NonNull
	private final ScheduledExecutorService scheduler =
			Executors.newSingleThreadScheduledExecutor();

	public CacheRegistry() {
      // The first clean-up runs 4 seconds after construction and then every 4 seconds on the
      // scheduler's single thread.
      this.scheduler.scheduleAtFixedRate(this::tick, INTERVAL_SECONDS /* 4 */, INTERVAL_SECONDS /* 4 */, TimeUnit.SECONDS);
    }

	@NonNull
	<TKey, TData> CacheStore<TKey, TData> getCache(@NonNull Class<TKey> keyType, @NonNull Class<TData> dataType)
	{
		for (CacheStore<?, ?> cache : this.caches)
		{
			// A non-null result ends the search, and a new store is added only when every existing
			// one returns null.
			CacheStore<TKey, TData> result = cache.match(keyType, dataType);
			if (result != null)
				return result;
		}

		CacheStore<TKey, TData> cache = new CacheStore<TKey, TData>(keyType, dataType);
		this.caches.add(cache);
		return cache;
	}

    public void tick()	{
      for (CacheStore cache : this.caches)
        cache.cleanUp();
    }

	public void refreshAll()
	{
		for (CacheStore cache : this.caches)
			cache.refresh();
	}

	public int getCacheCount()	{
      return this.caches.size();
    }

	public long getEntryCount()	{
      long count = 0L;

      for (CacheStore cache : this.caches)
        count += cache.getEntryCount();

      return count;
    }

	public Executor getExecutor() {
      return ResourceLoader.EXECUTOR;
    }

	protected CacheStats getStatistics()
	{
		// Each store's statistics are added with plus to a starting value of zero counts, so with
		// no stores the result is zero.
		CacheStats stats = new CacheStats(0L, 0L);
		for (CacheStore cache : this.caches)
			stats = stats.plus(cache.getStats());

		return stats;
	}
}
