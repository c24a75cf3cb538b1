/*
 * Provides a Swing table model over a caller-supplied RowData list, with columns defined by the
 * ColumnId2 constants except the last. Only the selection column is editable. setValueAt writes
 * the value into the RowData and fires a row update unless ItemTablePanel supplies a non-null
 * guard. Exceptions in getValueAt and setValueAt are logged instead of propagated.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SelectionTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * This is the same list the caller passed and getRows exposes. Direct changes to it need
     * refresh to reach the table.
     */
    private final List<RowData> rows;

    public SelectionTableModel(@ParamMemberTarget List<RowData> conds) {
        this.rows = conds;
    }

    public List<RowData> getRows() {
        return rows;
    }

    public void refresh() {
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {

        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // One fewer than the number of constants, so the last ColumnId2 constant never becomes a
        // column.
        return ColumnId2.values().length - 1;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return ColumnId2.fromIndex(columnIndex).getColumnClass();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return ColumnId2.fromIndex(columnIndex).getName();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A bad row index or column index is logged at debug level and returns null, as does any
        // column other than the two handled cases.
        try {
            RowData rowData = rows.get(rowIndex);
            switch (ColumnId2.fromIndex(columnIndex)) {
                case selectionColumn:
                    return rowData.getSelected();
                case caseColumn:
                    return rowData.getCaseName();
            }
        } catch (Exception ex) {
            Log.logger.debug(Log.getStackTrace(ex));
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        if (columnIndex == ColumnId2.selectionColumn.getIndex()) {
            return true;
        }

        return false;
    }

    public RowData getRow(int row) {
        return rows.get(row);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        try {
            // A non-null guard stops the row update event from firing.
            int[] guard = ItemTablePanel.getGuard();
            RowData rowData = rows.get(rowIndex);
            var fire = true;

            try {
                switch (ColumnId2.fromIndex(columnIndex)) {
                    case selectionColumn:
                        // A non-Boolean value throws ClassCastException here. The outer handler
                        // logs it, and no event fires.
                        rowData.setSelected((boolean) aValue);
                        if (guard != null) {
                            rowData.setCaseName((String) aValue);
                            fire = false;
                        }

                        break;
                    case caseColumn:
                        rowData.setCaseName((String) aValue);
                        if (guard != null) {
                            fire = false;
                        }

                        break;
                    default:
                        // Other columns change nothing and fire nothing.
                        fire = false;
                        break;
                }
            } catch (Exception e) {
                // The exception is passed to the outer handler, which logs it at error level.
                throw e;
            }
            if (fire) {
                this.fireTableRowsUpdated(rowIndex, rowIndex);

            }

        } catch (Exception ex) {
            Log.logger.error(Log.getStackTrace(ex));
        }

    }

    /**
     * Computed once at class load and shared by all instances.
     */
    public static final String decodedName = decodeString("");

    // XORs every char with a fixed key combined with a 7-entry rolling table.
    private static String decodeString(String encoded) {
        int[] table = {113, 16, 71, 36, 41, 51, 67};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (80 ^ table[i % 7]));
        }
        return new String(chars).intern();
    }
}
