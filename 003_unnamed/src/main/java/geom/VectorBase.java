package geom;

/**
 * Declares nothing beyond Tuple3, so any Tuple3 member applies as is.
 */
public interface VectorBase extends Tuple3 {
}
