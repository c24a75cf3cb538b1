package unnamed;

public class CachePathKeyListener {
}
