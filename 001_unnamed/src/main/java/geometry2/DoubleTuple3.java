package geometry2;

/**
 * Three double-precision components, read and written through {@link Coordinate}.
 */
public interface DoubleTuple3 extends Coordinate {
}
