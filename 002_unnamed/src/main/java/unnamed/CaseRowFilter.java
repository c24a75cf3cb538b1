package unnamed;

import javax.swing.RowFilter;

// lets the rows through whose case column is empty
class CaseRowFilter extends RowFilter<EntryTableModel, Object> {
    final EntryTable table;

    CaseRowFilter(EntryTable table) {
        this.table = table;
    }

    @Override
    public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
        Object value = entry.getValue(ColumnId.caseColumn.getIndex());
        // Only null or an empty text passes. A text of blanks does not.
        return value == null || value.toString().isEmpty();
    }
}
