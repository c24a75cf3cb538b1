package unnamed;

public class CacheEntry2 {
}
