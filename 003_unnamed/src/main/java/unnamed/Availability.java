package unnamed;

public interface Availability {

    // whether this holds changes not yet saved
    default boolean isModified() {
        return false;
    }

    // whether the other one may stand where this one is offered
    default boolean accepts(Availability other) {
        // Identity, not equals: an equal but distinct instance is not accepted.
        return other == this;
    }

    default boolean includes(Availability other) {
        // A kind that overrides accepts changes includes along with it.
        return accepts(other);
    }

    // this one as a leaf of an exported value tree; kinds with children build their subtree
    default ValueTreeNode buildTree(boolean calculate) {
        ValueTreeNode node = new ValueTreeNode();
        node.addValue(new NodeValue(this));
        // The node's values are worked out only when asked for.
        if (calculate) {
            node.calculate();
        }
        return node;
    }

    // the same, as the tree nodes name it
    default ValueTreeNode export(boolean calculate) {
        return buildTree(calculate);
    }
}
