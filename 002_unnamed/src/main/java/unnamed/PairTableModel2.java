package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

// a table of name pairs in the TableColumns layout (key = item name, value = name); at most one row is marked active
public class PairTableModel2 {

    private final List<Pair<String, String>> pairs = new ArrayList<>();
    /**
     * -1 means no row is active. Otherwise it is a model index into pairs, not a view index.
     */
    private int activeRow = -1;

    private final AbstractTableModel model = new AbstractTableModel() {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return pairs.size();
        }

        @Override
        public int getColumnCount() {
            return TableColumns.values().length - 1;
        }

        @Override
        public String getColumnName(int column) {
            return TableColumns.forIndex(column).getTitle();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return TableColumns.forIndex(column).getValueClass();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the active column is editable, so ticking it is the only way the user sets the
            // active row.
            return TableColumns.forIndex(column) == TableColumns.activeColumn;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Pair<String, String> pair = pairs.get(row);
            return switch (TableColumns.forIndex(column)) {
                case activeColumn -> row == activeRow;
                case itemNameColumn -> pair.getKey();
                case nameColumn -> pair.getValue();
                default -> null;
            };
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (TableColumns.forIndex(column) == TableColumns.activeColumn) {
                // Ticking a row makes it the only active one. Unticking any row leaves none
                // active.
                activeRow = Boolean.TRUE.equals(value) ? row : -1;
                // The whole table is refreshed, because the box in the previously active row must
                // clear too.
                fireTableDataChanged();
            }
        }
    };

    private final JTable table = new JTable(model);

    public PairTableModel2() {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public JTable getTable() {
        return table;
    }

    public void addPair(Pair<String, String> pair) {
        pairs.add(pair);
        model.fireTableDataChanged();
    }

    public void refresh() {
        model.fireTableDataChanged();
        // Selecting again checks the active row against the current pair count, so an index past
        // the end becomes -1.
        selectRow(activeRow);
    }

    public void selectRow(int row) {
        activeRow = row >= 0 && row < pairs.size() ? row : -1;
        model.fireTableDataChanged();
        if (activeRow >= 0) {
            // activeRow is a model index, so it is converted before selecting, in case the view is
            // sorted.
            int viewRow = table.convertRowIndexToView(activeRow);
            table.setRowSelectionInterval(viewRow, viewRow);
        } else {
            table.clearSelection();
        }
    }

    // the pair marked active, else the selected row's
    public Pair<String, String> getSelectedPair() {
        if (activeRow >= 0) {
            return pairs.get(activeRow);
        }
        int row = table.getSelectedRow();
        // The selected view row is mapped back to the model to find its pair. No selection gives
        // null.
        return row < 0 ? null : pairs.get(table.convertRowIndexToModel(row));
    }
}
