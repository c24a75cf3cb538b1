package unnamed;

/**
 * These keys name values kept for an extrusion, usable wherever a PropertyKey is expected.
 */
public enum ExtrusionProperty implements PropertyKey {
    AREA,
    AREAUV,
    HEIGHT,
    VOLUME,
    TOP_VERTEX_TABLE
}
