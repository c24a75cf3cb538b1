package unnamed;

public class BaseCacheEntry {
}
