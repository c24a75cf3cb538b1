package geom;

/**
 * It declares nothing beyond Tuple3's members.
 */
public interface ComplexCoordinate extends Tuple3 {
}
