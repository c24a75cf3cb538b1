package geom;

/**
 * Declares no members; anything of this type is also a geometry.Tuple2.
 */
public interface Tuple2 extends geometry.Tuple2 {
}
