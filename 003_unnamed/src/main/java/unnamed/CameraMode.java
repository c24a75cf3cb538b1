package unnamed;

/**
 * The constants are compared by identity; reordering them changes their ordinal() values and the
 * order values() returns.
 */
public enum CameraMode {
    LOOKAT,
    NOP,
    ORIG,
    ORTHOGRAPHIC
}
