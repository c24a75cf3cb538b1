package unnamed;

/**
 * The two kinds: selecting by index and a mouse click.
 */
public enum EventKind {
    SELECT_INDEX, MOUSE_CLICKED
}
