/*
 * Table model over a fixed data array that refuses every cell edit and keeps a reference to the
 * Window that owns it.
 */
package unnamed;

import java.awt.Window;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {

    ReadOnlyTableModel(Window owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final Window owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
