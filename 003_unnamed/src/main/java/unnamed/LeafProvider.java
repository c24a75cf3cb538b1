package unnamed;

/**
 * Holds no state, so instances differ only in identity.
 */
public class LeafProvider {
}
