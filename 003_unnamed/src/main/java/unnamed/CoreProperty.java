package unnamed;

public enum CoreProperty {
    AREA,
    COMPONENTS,
    NUM_POINTS,
    VERTEX_TABLE
}
