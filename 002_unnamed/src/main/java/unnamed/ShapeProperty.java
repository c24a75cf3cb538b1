package unnamed;

/**
 * Keys a measured shape's values are stored under, one constant per value.
 */
public enum ShapeProperty implements PropertyKey {
    AREA, AREAUV, VOLUME, COMPONENTS, NUM_POINTS, VERTEX_TABLE,
    TOP_VERTEX_TABLE,
    WIDTH, HEIGHT, DEPTH, LENGTH_U, LENGTH_V,
    CENTER_X, CENTER_Y, CENTER_Z,
    DIR_X_X, DIR_X_Y, DIR_X_Z,
    DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
    DIR_Z_X, DIR_Z_Y, DIR_Z_Z
}
