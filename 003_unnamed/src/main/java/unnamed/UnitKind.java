package unnamed;

public enum UnitKind {
    NONE,
    LENGTH,
    SURFACE,
    VOLUME,
    ANGLE,
    TIME
}
