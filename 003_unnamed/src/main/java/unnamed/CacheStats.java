package unnamed;

public class CacheStats {
}
