package unnamed;

import javax.swing.table.DefaultTableModel;

class ResultTableModel extends DefaultTableModel {

    ResultTableModel(SessionEditorFrame owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final SessionEditorFrame owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
