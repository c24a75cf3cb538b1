package unnamed;

public enum ExtrusionProperty {
    AREA,
    AREAUV,
    HEIGHT,
    VOLUME
}
