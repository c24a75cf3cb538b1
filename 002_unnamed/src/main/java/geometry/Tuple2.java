package geometry;

/**
 * A type with no members; Interval and Point8 carry it.
 */
public interface Tuple2 {
}
