package unnamed;

// an entry of a document as the scan and render passes collect them; the solids are such entries
public interface CacheEntry2 {
}
