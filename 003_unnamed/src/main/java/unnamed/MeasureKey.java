package unnamed;

/**
 * Constants are compared by identity; reordering them changes their ordinal() values.
 */
public enum MeasureKey implements PropertyKey {
    AREA,
    VOLUME
}
