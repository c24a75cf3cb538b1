/*
 * Non-editable table model for a CameraEditPanel. The table refuses every cell edit, but code can
 * still set the data directly.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReportTableModel extends DefaultTableModel {

    ReportTableModel(CameraEditPanel owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final CameraEditPanel owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
