package unnamed;

// how often the caches answered from what they kept (hits) and how often they had to load (misses)
public class CacheStats {
    private final long hitCount;
    private final long missCount;

    public CacheStats(long hitCount, long missCount) {
        this.hitCount = hitCount;
        this.missCount = missCount;
    }

    public CacheStats plus(CacheStats other) {
        // A new object holding both sums; neither operand changes.
        return new CacheStats(hitCount + other.hitCount, missCount + other.missCount);
    }
}
