package unnamed;

/**
 * Reordering the constants changes their ordinal values.
 */
public enum ShareReaction {
    IGNORE,
    SUBSCRIBE,
    UPDATE
}
