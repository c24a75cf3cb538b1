package unnamed;

/**
 * There is only one style, so every button is NORMAL.
 */
public enum ButtonStyle {
    NORMAL
}
