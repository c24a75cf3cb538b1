package unnamed;

import annotations.NonNull;

import java.util.List;

// a grouping rule of a template: the kind of row it forms and the template nodes it groups
public class Rule {
    @NonNull
    private final RowKind rowKind;
    @NonNull
    private final List<Node2> nodes;

    public Rule(@NonNull RowKind rowKind, @NonNull List<Node2> nodes) {
        this.rowKind = rowKind;
        this.nodes = nodes;
    }

    @NonNull
    public RowKind getRowKind() {
        return rowKind;
    }

    @NonNull
    public List<Node2> getNodes() {
        return nodes;
    }

    @Override
    public String toString() {
        return rowKind.getValue() + nodes;
    }
}
