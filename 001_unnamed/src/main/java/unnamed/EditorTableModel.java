package unnamed;

import javax.swing.table.DefaultTableModel;

// the set editor's rows (as EditableTableModel is the entry editor's): only a row's loop check box is changed in place,
// the other values through the row editor
class EditorTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    final SetEditorDialog owner;

    EditorTableModel(SetEditorDialog owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every other column is read-only here, so it changes only through the row editor.
        return column == owner.checkColumn;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Boolean makes the table draw and edit the column as a check box; the other columns keep
        // the model's Object class.
        return column == owner.checkColumn ? Boolean.class : super.getColumnClass(column);
    }
}
