package unnamed;

import java.util.List;

// a selection in a listed item: the kind of selection and the items it covers
public class Selection2 {
    private final SelectionType kind;
    /**
     * Kept as given, not copied, so later changes to the list show through here.
     */
    private final List<?> items;

    public Selection2(SelectionType kind, List<?> items) {
        this.kind = kind;
        this.items = items;
    }

    public SelectionType getKind() {
        return kind;
    }

    // the selected position among the items, -1 when none is selected
    public int getIndex() {
        // Only an IndexedList carries a position; any other list, or null, reports -1.
        return items instanceof IndexedList<?> indexed ? indexed.getIndex() : -1;
    }
}
