package unnamed;

import annotations.NonNull;

import java.util.List;

// a grouping rule of a template: the kind of row it forms and the template nodes it groups
public class Rule {
    @NonNull
    private final RowKind rowKind;
    @NonNull
    private final List<Term> nodes;

    /**
     * The list is kept as given, so later changes to it show through.
     */
    public Rule(@NonNull RowKind rowKind, @NonNull List<Term> nodes) {
        this.rowKind = rowKind;
        this.nodes = nodes;
    }

    @NonNull
    public RowKind getRowKind() {
        return rowKind;
    }

    @NonNull
    public List<Term> getNodes() {
        return nodes;
    }

    @Override
    public String toString() {
        // The lower-case kind directly followed by the node list, e.g. sublist_column[...].
        return rowKind.getValue() + nodes;
    }
}
