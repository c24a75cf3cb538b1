package unnamed;

/**
 * The node tree a shape selector picks from (ShapeSelector, AppearanceProvider.createSampler); the selectors only hand it on.
 */
public interface At2 {
}
