package unnamed;

public enum ArtifactType {
    INPUT,
    OUTPUT,
    SOURCE,
    IMAGE,
    RAW,
    PRIMARY,
    PANORAMIC,
    BASE,
    STANDARD,
    ALTERNATE,
    MATRIX,
    MASK,
    DEPTH,
    DEPTH_PREVIEW,
    PREVIEW,
    PREVIEW_SMALL,
    THUMBNAIL,
    THUMBNAIL_SMALL,
    CORRECTED,
    BASIC,
    GENERIC,
    GROUPED,
    LEGACY,
    PENDING,
    SKIPPED,
    FIRST_SIDECAR,
    SECOND_SIDECAR,
    THIRD_SIDECAR,
    FOURTH_SIDECAR;

    public static ArtifactType primary() {
        return PRIMARY;
    }

    /**
     * Any type becomes PANORAMIC when asked. Otherwise only PANORAMIC falls back to PRIMARY.
     */
    public ArtifactType resolve(boolean panoramic) {
        if (panoramic)
            return PANORAMIC;
        return this == PANORAMIC ? PRIMARY : this;
    }

    public boolean isPanoramic() {
        return this == PANORAMIC;
    }

    /**
     * STANDARD counts as both primary and secondary; it is the pairing of the two flags.
     */
    public boolean isPrimary() {
        return this == PRIMARY || this == STANDARD;
    }

    public boolean isSecondary() {
        return this == ALTERNATE || this == STANDARD;
    }

    public ArtifactType withPrimary(boolean primary) {
        return channel(primary, isSecondary());
    }

    public ArtifactType toggleSecondary() {
        return channel(isPrimary(), !isSecondary());
    }

    private ArtifactType channel(boolean primary, boolean secondary) {
        // Only the four flag types take part. Every other type gives null, and so do withPrimary
        // and toggleSecondary for it.
        if (this != BASE && this != PRIMARY && this != ALTERNATE && this != STANDARD)
            return null;
        if (primary)
            return secondary ? STANDARD : PRIMARY;
        return secondary ? ALTERNATE : BASE;
    }

    public ColorMode getColorMode() {
        switch (this) {
        case MASK:
        case DEPTH:
        case DEPTH_PREVIEW:
            return ColorMode.GRAY;
        default:
            return ColorMode.COLOR;
        }
    }
}
