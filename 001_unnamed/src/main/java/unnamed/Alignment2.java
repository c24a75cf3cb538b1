package unnamed;

/**
 * Declaration order fixes ordinal() and the order of values().
 */
public enum Alignment2 {
    TOP, CENTER, BOTTOM
}
