package geom;

/**
 * Declares no members beyond Tuple3; it serves only as a distinct type.
 */
public interface Vector5 extends Tuple3 {
}
