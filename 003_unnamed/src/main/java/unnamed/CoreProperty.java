package unnamed;

/**
 * Property keys for a shape's area, component count, point count and vertex table.
 */
public enum CoreProperty implements PropertyKey {
    AREA,
    COMPONENTS,
    NUM_POINTS,
    VERTEX_TABLE
}
