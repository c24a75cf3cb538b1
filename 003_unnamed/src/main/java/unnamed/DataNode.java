package unnamed;

/**
 * Adds nothing to Item4; it only exists as a separate type.
 */
public class DataNode extends Item4 {
}
