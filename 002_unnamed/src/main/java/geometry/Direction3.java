package geometry;

/**
 * A subtype of Direction that declares no members of its own.
 */
public interface Direction3 extends Direction {
}
