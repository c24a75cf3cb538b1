/*
 * Table model for a ResultsFrame that keeps its data safe from cell editing, since isCellEditable
 * always answers false.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ValueTableModel extends DefaultTableModel {

    ValueTableModel(ResultsFrame owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final ResultsFrame owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
