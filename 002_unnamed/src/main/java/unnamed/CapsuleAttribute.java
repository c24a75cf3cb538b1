package unnamed;

public enum CapsuleAttribute implements PropertyKey {
    DIAMETER, RADIUS, HEIGHT, AREAUV;

    @Override
    public ActionKind2 getKind() {
        // AREAUV is an area, and the other three are lengths.
        return this == AREAUV ? ActionKind2.SURFACE : ActionKind2.LENGTH;
    }
}
