package unnamed;

/**
 * These are the sizes passed to ViewRenderer.render, with no values beyond their names.
 */
public enum ViewSize {
    SCAN,
    UHD,
    SCANUHD
}
