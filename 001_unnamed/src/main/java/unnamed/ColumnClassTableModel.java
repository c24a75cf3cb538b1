/*
 * Table model that gives each of its five columns a fixed class, so JTable draws the first column
 * as a Boolean check box and the rest as text.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModel extends DefaultTableModel {

    ColumnClassTableModel(BatchConverter owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    Class[] columnClasses = {Boolean.class, String.class, String.class, String.class, String.class};

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    private static final long serialVersionUID = 1L;
    final BatchConverter owner;
}
