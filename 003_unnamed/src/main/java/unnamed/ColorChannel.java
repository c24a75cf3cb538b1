package unnamed;

/**
 * Declared order gives the ordinals RED 0, GREEN 1 and BLUE 2.
 */
public enum ColorChannel {
    RED,
    GREEN,
    BLUE
}
