package unnamed;

import javax.swing.table.DefaultTableModel;

// the rows of a vertex list: number, coordinates and distance, shown but not edited in place
class VertexTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;

    final VertexListTable owner;

    VertexTableModel(VertexListTable owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only, whatever the row or column.
        return false;
    }
}
