package unnamed;

/**
 * Polygon measures offered as check items.
 */
public enum ExtrudedPolygonProperty implements CheckItem {
    HEIGHT, AREA, AREAUV, VOLUME, TOP_VERTEX_TABLE, NUM_POINTS
}
