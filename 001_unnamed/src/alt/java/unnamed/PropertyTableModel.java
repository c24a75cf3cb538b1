/*
 * Table model over a fixed data array whose cells can never be edited through the table; it keeps
 * a reference to its LedgerFrame.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel {

    PropertyTableModel(LedgerFrame owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final LedgerFrame owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
