package unnamed;

/**
 * A marker type with no methods of its own.
 */
public interface NearestHit {
}
