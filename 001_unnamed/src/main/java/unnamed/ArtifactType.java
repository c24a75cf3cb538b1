package unnamed;

public enum ArtifactType {
    INPUT,
    OUTPUT,
    SOURCE,
    IMAGE,
    RAW,
    PRIMARY,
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
}
