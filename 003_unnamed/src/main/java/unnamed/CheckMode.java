package unnamed;

/**
 * The constants are compared by identity; reordering changes their ordinals.
 */
public enum CheckMode {
    DETECT,
    PROPAG,
    TEXTURING
}
