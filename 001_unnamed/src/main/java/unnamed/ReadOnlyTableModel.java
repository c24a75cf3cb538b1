package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {

    ReadOnlyTableModel(LinkDialog owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final LinkDialog owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
