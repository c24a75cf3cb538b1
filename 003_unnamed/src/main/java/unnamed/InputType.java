package unnamed;

/**
 * DEFAULT is first, so its ordinal is 0; reordering shifts every ordinal.
 */
public enum InputType {
    DEFAULT,
    MOUSE_ANY,
    MOUSE_CLICK,
    MOUSE_HOVER
}
