package unnamed;

import javafx.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

// a table of key and value pairs, one a row
public class PairTable {

    /**
     * Row i of the model shows pairs.get(i); addPair keeps the two in step, and refresh rebuilds
     * the rows from pairs.
     */
    private final List<Pair<?, ?>> pairs = new ArrayList<>();
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Key", "Value"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            // No cell is editable, so the shown values change only when refresh reads the pairs
            // again.
            return false;
        }
    };
    private final JTable table = new JTable(model);

    public PairTable() {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public JTable getTable() {
        return table;
    }

    public void addPair(Pair<?, ?> pair) {
        pairs.add(pair);
        model.addRow(new Object[] {pair.getKey(), pair.getValue()});
    }

    // shows the pairs' current keys and values again, keeping the selected row
    public void refresh() {
        int selected = table.getSelectedRow();
        // Emptying the rows drops the selection, which is why the selected row was read first.
        model.setRowCount(0);
        for (Pair<?, ?> pair : pairs) {
            model.addRow(new Object[] {pair.getKey(), pair.getValue()});
        }
        if (selected >= 0 && selected < table.getRowCount()) {
            table.setRowSelectionInterval(selected, selected);
        }
    }

    public void selectRow(int row) {
        if (row >= 0 && row < pairs.size()) {
            table.setRowSelectionInterval(row, row);
        } else {
            table.clearSelection();
        }
    }

    public Pair<?, ?> getSelectedPair() {
        int row = table.getSelectedRow();
        // The view row is mapped to the model row, which is the index into pairs.
        return row < 0 ? null : pairs.get(table.convertRowIndexToModel(row));
    }
}
