package unnamed;

import javax.swing.table.DefaultTableModel;

// the ledger's rows (as EditableTableModel is the entry editor's): its bookings cannot be changed once entered,
// so no cell is edited in place; the frames set the cells themselves
class LedgerTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    LedgerTableModel(LedgerFrame owner, Object[][] data, Object[] columnNames) {
        // The owner frame is not kept; only data and column names reach the model.
        super(data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
