/*
 * Read-only table model with two String columns. Column classes come from a fixed two-entry array,
 * so asking for any index above 1 throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class TwoColumnTableModel extends DefaultTableModel {

    TwoColumnTableModel(ColumnNameOwner owner,Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner=owner;
    }

    Class<?>[] columnClasses = {String.class,String.class};

    final ColumnNameOwner owner;

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    private static final long serialVersionUID = 1L;
}
