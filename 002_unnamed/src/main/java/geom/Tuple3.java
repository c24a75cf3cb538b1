package geom;

/**
 * Declares no members; anything of this type is also a geometry.Tuple3.
 */
public interface Tuple3 extends geometry.Tuple3 {
}
