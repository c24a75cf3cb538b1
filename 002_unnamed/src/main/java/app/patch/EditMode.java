package app.patch;

/**
 * Values are compared by constant, in declaration order.
 */
public enum EditMode {
    DESIGN, EDIT, VIEW
}
