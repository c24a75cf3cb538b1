package unnamed;

public interface CacheItem {
}
