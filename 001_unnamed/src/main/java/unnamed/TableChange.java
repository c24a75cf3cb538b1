package unnamed;

/**
 * A change to a vertex table property: the whole list (FULL_LIST) or the choice of one row in it (SELECT_INDEX).
 */
public class TableChange {

    private final TableChangeType type;
    private final VertexTable<?> table;

    public TableChange(TableChangeType type, VertexTable<?> table) {
        this.type = type;
        this.table = table;
    }

    public TableChangeType getType() {
        return type;
    }

    // the row chosen in the table
    public int getIndex() {
        // Read from the table at each call, so it follows later selection changes, not the row
        // chosen when this change was made.
        return table.getSelectedIndex();
    }
}
