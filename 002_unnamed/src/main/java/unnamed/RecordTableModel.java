package unnamed;

import javax.swing.table.DefaultTableModel;

class RecordTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    RecordTableModel(RecordEditorFrame owner, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    RecordTableModel(TablePanel owner) {
        // The owner is not kept; the rows start as null.
        this(null, null, TablePanel.getHeaders());
    }

    // the columns follow the headers the table panel was given; the rows start empty
    public void reload() {
        String[] headers = TablePanel.getHeaders();
        // Without headers the table has no columns.
        setDataVector(new Object[0][], headers == null ? new Object[0] : headers);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell is editable.
        return false;
    }
}
