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

    public ArtifactType resolve(boolean panoramic) {
        if (panoramic)
            return PANORAMIC;
        return this == PANORAMIC ? PRIMARY : this;
    }

    public boolean isPanoramic() {
        return this == PANORAMIC;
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
