/*
 * Wraps a Swing JTable built over a FileTableModel and keeps both references, so callers go
 * through the model to look up, remove and count rows. The constructor creates the model with a
 * back-reference to this wrapper and reads it back from the table. It then installs custom
 * renderers on the file-type and status columns. The two searches walk the model's rows and
 * compare each cell's string form without regard to case.
 */
package unnamed;

import java.util.List;

import javax.swing.JTable;

public class FileTable {

    /**
     * Every ColumnKey constant, in declaration order.
     */
    public static final ColumnKey[] columns = ColumnKey.values();
    private JTable table;
    private FileTableModel model;

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public FileTableModel getModel2() {
        return model;
    }

    public void setModel(FileTableModel model) {
        this.model = model;
    }

    public FileTable() {
        setTable(new JTable(new FileTableModel(this)));
        // The model is read back from the table, so model is always the instance the JTable
        // actually renders.
        setModel((FileTableModel) getTable().getModel());
        // The column is found by the position ColumnKey reports, so those indices must match the
        // column order the model defines.
        getTable().getColumnModel().getColumn(ColumnKey.FILETYPE.getIndex()).setCellRenderer(new FileTypeRenderer(this));
        StatusRenderer f = new StatusRenderer(this);
        getTable().getColumnModel().getColumn(ColumnKey.STATUS.getIndex()).setCellRenderer(f);
    }

    /**
     * Setting preferred, minimum and maximum width to 0 collapses the column but keeps it in the
     * column model, so index-based lookups elsewhere still resolve.
     */
    public void hideColumn(int key) {
        getTable().getColumnModel().getColumn(key).setPreferredWidth(0);
        getTable().getColumnModel().getColumn(key).setMinWidth(0);
        getTable().getColumnModel().getColumn(key).setMaxWidth(0);
    }

    public void clear() {
        getModel2().refresh();
    }

    public void fireRowsUpdated(int firstRow, int lastRow) {
        getModel2().fireTableRowsUpdated(firstRow, lastRow);
    }

    public void removeRow(int row) {
        getModel2().removeRow(row);
    }

    public void refreshRow(FileRecord f) {
        // Hands the record to the model's addRow and stores the returned row index on the record,
        // so later updates can address that row.
        int row = ((FileTableModel) getTable().getModel()).addRow(f);
        f.setRowIndex(row);
    }

    /**
     * Returns the first row whose cell in col, as a string, equals value ignoring case, or -1. The
     * row holding f is skipped by identity, and a null f searches every row. Example: "done"
     * matches a cell "DONE" in row 3 unless row 3 holds f.
     */
    public int indexOfValue(String value, int col, FileRecord f) {
        int notFound = -1;
        int flag = FileRecord.getFlag();
        int row = 0;
        // the flag decides whether the first row is bounds-checked
        boolean checkRange = flag != 0;
        while (!checkRange || row < getModel2().getRowCount()) {
            checkRange = true;
            if (f == null || f != getModel2().getRow(row)) {
                if (getModel2().getValueAt(row, col).toString().equalsIgnoreCase(value)) {
                    return row;
                }
            }
            row++;
        }
        return notFound;
    }

    /**
     * Same scan as indexOfValue but returns the matching record, or null. The flag comes from
     * getMode, and checking starts when it is 0.
     */
    public FileRecord findRow(String value, int col, FileRecord f) {
        int row = 0;
        int flag = FileRecord.getMode();
        // the flag decides whether the first row is bounds-checked
        boolean checkRange = flag == 0;
        while (!checkRange || row < getModel2().getRowCount()) {
            checkRange = true;
            if (f == null || f != getModel2().getRow(row)) {
                if (getModel2().getValueAt(row, col).toString().equalsIgnoreCase(value)) {
                    return getModel2().getRow(row);
                }
            }
            row++;
        }
        return null;
    }

    public FileRecord getRow(int row) {
        // Only the upper bound is tested; a row at or past the count yields null.
        if (row < getRowCount2()) {
            return getModel2().getRow(row);
        }
        return null;
    }

    public int getRowCount2() {
        return getModel2().getRowCount();
    }

    public void removeAllRows() {
        int r = getModel2().getRowCount();
        int flag = FileRecord.getFlag();
        // the flag decides whether the last row is removed without a bounds check
        boolean checkRange = flag != 0;
        // Removes from the last row down to 0, so each removal leaves the indices still to be
        // removed unchanged.
        for (r--; !checkRange || r >= 0; r--) {
            checkRange = true;
            getModel2().removeRow(r);
        }
    }

    /**
     * Counts rows whose location type is in the list. When no model is set yet, the count is 0.
     */
    public int countMatching(List<LocationType> value) {
        if (getModel2() == null) {
            return 0;
        }
        return (int) getModel2().getRows().stream().filter((record) -> value.contains(record.getLocationType())).count();
    }
}
