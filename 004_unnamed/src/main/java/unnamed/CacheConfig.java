package unnamed;

public class CacheConfig {
}
