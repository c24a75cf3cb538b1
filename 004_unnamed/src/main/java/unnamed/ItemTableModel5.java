package unnamed;

import annotations.NotNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel5 extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /**
     * The list is held, not copied. Outside changes to it show only after refresh.
     */
    private final List<FolderEntry> entries;

    public static final String title;

    static {
        char[] chars = "".toCharArray();
        int key = 73;
        int index = 0;
        // each char is xored with the key and a salt that cycles every seven chars
        do {
            int salt;
            switch (index % 7) {
                case 0 -> salt = 55;
                case 1 -> salt = 95;
                case 2 -> salt = 101;
                case 3 -> salt = 67;
                case 4 -> salt = 33;
                case 5 -> salt = 113;
                default -> salt = 89;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            index++;
        } while (index < chars.length);
        title = new String(chars).intern();
    }

    public ItemTableModel5(@NotNull final List<FolderEntry> model) {
        entries = model;
    }

    public List<FolderEntry> getEntries() {
        return entries;
    }

    public void refresh() {
        // Tells listeners that every row may have changed; call it after changing the list from
        // outside.
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        // One column type is left out of the count, so the model shows one column fewer than
        // ColumnType has.
        return ColumnType.values().length - 1;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        final ColumnType type = ColumnType.fromIndex(columnIndex);
        return type.getType();
    }

    @Override
    public String getColumnName(final int columnIndex) {
        final ColumnType type = ColumnType.fromIndex(columnIndex);
        return type.getHeader();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int index) {
        // Any failure, such as a row out of range, is logged at debug level and shows as an empty
        // cell.
        try {
            final FolderEntry entry = entries.get(rowIndex);
            final ColumnType type = ColumnType.fromIndex(index);
            switch (type) {
                case selectionColumn:
                    return entry.isSelected();
                case caseColumn:
                    return entry.getName();
                default:
                    return null;
            }
        } catch (final Exception ex) {
            Logging.logger.debug(Logging.stackTrace(ex));
            return null;
        }
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // Only the selection column can be edited.
        return columnIndex == ColumnType.selectionColumn.getIndex();
    }

    public FolderEntry getEntry(final int rowIndex) {
        return entries.get(rowIndex);
    }

    @Override
    public void setValueAt(final Object value, final int rowIndex, final int index) {
        // The threshold is read once per edit, before the row is touched.
        final int threshold = SubscriptionPanel.getThreshold();
        try {
            final FolderEntry entry = entries.get(rowIndex);
            boolean doEntire = true;

            switch (ColumnType.fromIndex(index)) {
                case selectionColumn:
                    // The value must be a Boolean; any other type throws and ends up logged below.
                    entry.setSelected((Boolean) value);
                    // With threshold 0, a selection edit changes only the flag and then redraws
                    // the row.
                    if (threshold == 0) {
                        break;
                    }
                    // with a non-zero threshold this falls through to the name column
                case caseColumn:
                    entry.setName((String) value);
                    // A non-zero threshold suppresses the row update event; with 0, a name edit
                    // redraws the row.
                    if (threshold != 0) {
                        doEntire = false;
                    }
                    break;
                default:
                    // Other columns change nothing and fire nothing.
                    doEntire = false;
            }

            // Only the edited row is reported, not the whole table.
            if (doEntire) {
                fireTableRowsUpdated(rowIndex, rowIndex);
            }
        } catch (final Exception ex) {
            // Edit failures are logged at error level and swallowed, and the table is not
            // notified.
            Logging.logger.error(Logging.stackTrace(ex));
        }
    }
}
