package unnamed;

/**
 * Declares no methods; implementing it only marks the type.
 */
public interface VisualNode {
}
