package unnamed;

/**
 * Adds nothing to DataNode; it behaves exactly as its base does.
 */
public class ImportedNode extends DataNode {
}
