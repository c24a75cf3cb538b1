/*
 * Sorts cache entries into 32 sets by distance, records each entry's distance in a map, and keeps
 * a running sum of the costs of the entries added. PageCache holds 32 of these, one for each
 * level-derived index, so together they form a 32 by 32 grid.
 */
package unnamed;

import annotations.NotNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CacheBucket
{
    private int weight;
    public int getWeight()
    {
        return weight;
    }

    private final Map<CacheEntry, Double> weights = new HashMap<>();
    public Map<CacheEntry, Double> getWeights()
    {
        return weights;
    }

    private final Set<CacheEntry>[] buckets;
    public Set<CacheEntry>[] getBuckets()
    {
        return buckets;
    }

    public CacheBucket()
    {
        buckets = new HashSet[PageCache.NUM_BUCKETS];
        for (int i = 0; i < PageCache.NUM_BUCKETS; i++)
            buckets[i] = new HashSet<>();
    }

    /**
     * Divides the distance by 3.125, which equals 100 / 32, and clamps the result to 0..31. For
     * example, distance 10 gives 3.2 and lands in set 3, distance 150 is clamped to 31, and a
     * negative distance goes to 0. Adding an entry that is already present overwrites its distance
     * and adds its cost to the weight again.
     */
    public int addEntry(@NotNull CacheEntry entry, double distance)
    {
        // add to bucket based on distance
        weights.put(entry, distance);
        int bucket = (int)(distance / 3.125);
        bucket = Math.max(0, Math.min(bucket, PageCache.NUM_BUCKETS - 1));
        buckets[bucket].add(entry);
        int w = entry.getCost();
        weight += w;
        return w;
    }
}
