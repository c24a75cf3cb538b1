package unnamed;

public enum RenderQuality {
    NONE,
    MEDIUM,
    HIGH;

    /**
     * Only the same level matches; levels have no ordering.
     */
    public boolean matches(RenderQuality other) {
        return this == other;
    }

    // the same levels as Priority, which holds the sources and mask reduction levels of each
    public PatchSource getViewKind() {
        // Priority.valueOf throws IllegalArgumentException when Priority has no constant of this
        // name.
        return Priority.valueOf(name()).getSource();
    }

    public PatchSource getProjectionKind() {
        return Priority.valueOf(name()).getAltSource();
    }

    public int getColor() {
        return Priority.valueOf(name()).getFactor();
    }

    public int getAlpha() {
        return Priority.valueOf(name()).getStep();
    }
}
