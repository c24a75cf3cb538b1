package unnamed;

import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class EntryTableModel extends AbstractTableModel {
    /**
     * The list is held as given; after it changes call reset or refresh so the table follows.
     */
    private final List<DownloadEntry> entries;

    public EntryTableModel(List<DownloadEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        // One column per ColumnId, in declaration order, named by the constant names.
        return ColumnId.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return ColumnId.values()[column].name();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Columns not listed here hold text.
        switch (ColumnId.values()[column]) {
        case selectionColumn:
            return Boolean.class;
        case stateColumn:
            return EntryState.class;
        case dateColumn:
            return Date.class;
        default:
            return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        DownloadEntry entry = entries.get(row);
        // Any column not matched shows the entry's note.
        switch (ColumnId.values()[column]) {
        case selectionColumn:
            return entry.isFlagged();
        case stateColumn:
            return entry.getState();
        case fileNameColumn:
            return entry.getFileName();
        case dateColumn:
            return entry.getDate(false);
        case originColumn:
            return entry.getSource();
        case nameColumn:
            return entry.getName();
        default:
            return entry.getNote();
        }
    }

    /**
     * Use after rows are added or removed; refresh only repaints the rows already there.
     */
    public void reset() {
        fireTableDataChanged();
    }

    public void refresh() {
        // An empty list fires nothing, since a range from 0 to -1 would be invalid.
        if (!entries.isEmpty())
            fireTableRowsUpdated(0, entries.size() - 1);
    }
}
