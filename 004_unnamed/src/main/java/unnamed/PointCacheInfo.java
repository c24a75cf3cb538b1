package unnamed;

// what an imported point cache is known by; ImportedPointCache holds one but nothing reads it yet
public class PointCacheInfo {
}
