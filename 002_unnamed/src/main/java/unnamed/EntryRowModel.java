package unnamed;

import javax.swing.table.DefaultTableModel;

// the rows a list window shows under its column names (EntryTableModel is the download table). GUESS: a column whose
// first value is a Boolean shows check boxes and is the only editable one; the owner window changes nothing.
public class EntryRowModel extends DefaultTableModel {

    public EntryRowModel(Object owner, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // A column's class comes from its first row's value; with no rows, or a null there, it is
        // Object.
        Object value = getRowCount() > 0 ? getValueAt(0, column) : null;
        return value != null ? value.getClass() : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only columns whose first value is a Boolean can be edited.
        return getColumnClass(column) == Boolean.class;
    }
}
