/*
 * Table model for a FormPanel that gives column 0 the class Byte and the other four Object, so
 * JTable uses its number renderer and editor for column 0.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnTypeTableModel extends DefaultTableModel {

    ColumnTypeTableModel(FormPanel owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final FormPanel owner;

    Class[] columnClasses = {Byte.class, Object.class, Object.class, Object.class, Object.class};

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }
}
