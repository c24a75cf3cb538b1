package unnamed;

/**
 * The three coordinates of a centre as checkable items.
 */
public enum CenterProperty implements CheckItem {
    CENTER_X, CENTER_Y, CENTER_Z
}
