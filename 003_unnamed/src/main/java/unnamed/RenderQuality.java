package unnamed;

public enum RenderQuality {
    NONE,
    MEDIUM,
    HIGH;

    public boolean matches(RenderQuality other) {
        return this == other;
    }
}
