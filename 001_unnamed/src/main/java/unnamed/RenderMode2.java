package unnamed;

/**
 * How a direction is encoded in a pixel.
 */
public enum RenderMode2 {
    FULL, MEDIUM, INT
}
