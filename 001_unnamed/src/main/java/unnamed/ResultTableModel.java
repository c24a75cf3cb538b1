/*
 * Non-editable table model whose owner may be any object; isCellEditable rejects every row and
 * column.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ResultTableModel extends DefaultTableModel {

    ResultTableModel(Object owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final Object owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
