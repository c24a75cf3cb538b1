package geometry2;

/**
 * A point in space; the point classes answer to it through {@link Geometry2}.
 */
public interface BasePoint3 extends Geometry2 {
}
