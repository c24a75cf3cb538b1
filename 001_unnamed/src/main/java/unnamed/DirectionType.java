package unnamed;

/**
 * Has a single constant, so a switch over this type has only one case to cover.
 */
public enum DirectionType {
    DIR3
}
