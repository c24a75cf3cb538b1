package unnamed;

/**
 * Has a single constant, TRANSLATE, so a switch over it has one case.
 */
public enum DragMode {
    TRANSLATE
}
