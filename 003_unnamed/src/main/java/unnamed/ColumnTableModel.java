/*
 * Shows a caller-supplied list of SelectableEntry objects as table rows, with columns described by
 * the ColumnType enum: an editable selection column and a column with each entry's value. The list
 * is held by reference, so callers that change it must call refresh to make the table redraw.
 * Reads and writes catch any exception and log it instead of throwing, so a bad row index yields a
 * null cell.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ColumnTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1;
    /**
     * Set once by the static block at the end of the class.
     */
    public static final String defaultTitle;
    private final List<SelectableEntry> rows;

    public ColumnTableModel(@NotNull List<SelectableEntry> rows) {
        this.rows = rows;
    }

    public List<SelectableEntry> getRows() {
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
        // One ColumnType constant is left out of the count, so fromIndex is only asked for indices
        // below values().length - 1.
        return ColumnType.values().length - 1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return ColumnType.fromIndex(column).getType();
    }

    @Override
    public String getColumnName(int column) {
        return ColumnType.fromIndex(column).getHeader();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Stays null for columns with no case below and whenever the lookup throws, e.g. a row
        // index past the end of the list.
        Object value = null;
        try {
            SelectableEntry bn = rows.get(row);
            ColumnType tcol = ColumnType.fromIndex(column);
            switch (tcol) {
                case selectionColumn: {
                    value = bn.isSelected();
                    break;
                }
                case caseColumn: {
                    value = bn.getValue();
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception exception) {
            Log.logger.debug(Log.format(exception));
        }
        return value;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the selection column is editable, so JTable sends setValueAt edits for that column
        // alone.
        if (column == ColumnType.selectionColumn.getIndex()) {
            return true;
        }
        return false;
    }

    public SelectableEntry getRow(int index) {
        return rows.get(index);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Whether the pool is null decides the switch path below and whether a row update is
        // fired: with a null pool no update event is sent for either column.
        Checks[] checks = FileTable.getLockPool();
        try {
            SelectableEntry bn = rows.get(row);
            boolean updated;
            switch (ColumnType.fromIndex(column)) {
                case selectionColumn:
                    bn.setSelected(((Boolean) value).booleanValue());
                    if (checks != null) {
                        updated = true;
                        break;
                    }
                    // without a lock pool the value is also applied as text
                case caseColumn:
                    bn.setValue((String) value);
                    updated = checks != null;
                    break;
                default:
                    updated = false;
                    break;
            }
            if (updated) {
                this.fireTableRowsUpdated(row, row);
            }
        }
        catch (Exception exception) {
            // Errors from the lookup, the casts or the setters are logged at error level and not
            // rethrown.
            Log.logger.error(Log.format(exception));
        }
    }

    // decodes the default title
    static {
        // Each character is XORed with 41 combined with a mask that cycles every seven positions,
        // and the result is interned as defaultTitle.
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (41 ^ mask));
            position++;
        } while (position < chars.length);
        defaultTitle = new String(chars).intern();
    }
}
