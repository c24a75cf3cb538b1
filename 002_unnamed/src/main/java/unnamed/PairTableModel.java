package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.table.AbstractTableModel;

/**
 * A {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} table model in which at most one
 * row can be marked as active.
 */
class PairTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -1849750454719642016L;

    /** The {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} rows of this model. */
    List<Pair<BaseSolid, ColumnDef>> pairs = new ArrayList<>();

    /** Index of the selected {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;}, -1 if none. */
    int selectedRow = -1;

    /**
     * Retrieves the {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} currently
     * selected via the {@code activeColumn} in the table.
     *
     * @return The {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} currently
     * selected, {@code null} if no selection exists.
     */
    public Pair<BaseSolid, ColumnDef> getSelectedPair() {
        return getPair(selectedRow);
    }
    
    /**
     * Constructor.
     */
    public PairTableModel() {
        super();
    }
    
    /**
     * Retrieves all {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;}.
     * 
     * @return All {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;}.
     */
    public List<Pair<BaseSolid, ColumnDef>> getPairs() {
        return pairs;
    }

    /**
     * Retrieves the {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} at the
     * given index.
     *
     * @param index The index at which the
     *              {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} is requested.
     * @return The {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;}, or
     * {@code null} if the index is -1.
     */
    public Pair<BaseSolid, ColumnDef> getPair(final int index) {
        return index == -1 ? null : pairs.get(index);
    }

    /**
     * Adds a {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} to internal collection.
     * 
     * @param pair The {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} to add.
     */
    public void addPair(@NonNull final Pair<BaseSolid, ColumnDef> pair) {
        pairs.add(pair);
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return switch (TableColumns.forIndex(columnIndex)) {
            case activeColumn -> true;
            default -> false;
        };
    }

    public void refresh() {
        fireTableDataChanged();
    }
    
    /**
     * Removes a {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;} from the internal
     * collection.
     *
     * @param index The index at which to remove
     *              the {@link Pair Pair&lt;BaseSolid, ColumnDef&gt;}.
     */
    public void removePair(final int index) {
        pairs.remove(index);
        fireTableDataChanged();
    }
    
    @Override
    public int getRowCount() {
        return pairs.size();
    }

    @Override
    public int getColumnCount() {
        return TableColumns.values().length - 1;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        return TableColumns.forIndex(columnIndex).getTitle();
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return TableColumns.forIndex(columnIndex).getValueClass();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        Object value = null;

        final Pair<BaseSolid, ColumnDef> pair = getPair(rowIndex);
        if (pair == null) return null;

        try {
            switch (TableColumns.forIndex(columnIndex)) {
                case inDataSysColumn -> value = pair.getValue().getInDataSys();
                case nameColumn -> value = pair.getValue().getName();
                case itemNameColumn -> value = pair.getKey().getItemName();
                case commentColumn -> value = pair.getValue().getComment();
                case activeColumn -> value = rowIndex == selectedRow;
            }
        } catch (final Exception e) {
            Log.logger.error(logMessages[0] + e.getMessage());
        }
        
        return value;
    }

    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        final boolean flag = ModelFlags.isSet();
        try {
            boolean doUpdate = true;
            switch (TableColumns.forIndex(columnIndex)) {
                case activeColumn:
                    if ((Boolean) value) {
                        this.selectedRow = rowIndex;
                        if (!flag) {
                            break;
                        }
                    }
                    this.selectedRow = -1;
                    if (flag) {
                        doUpdate = false;
                    }
                    break;
                default:
                    doUpdate = false;
                    break;
            }
            if (doUpdate)
                fireTableRowsUpdated(rowIndex, rowIndex);
        } catch (final Exception e) {
            Log.logger.error(logMessages[1] + e.getMessage());
        }
    }

    private static final String[] logMessages;

    // Decodes the log message prefixes: each chunk is preceded by its length.
    static {
        String[] messages = new String[2];
        int count = 0;
        String encoded = "";
        int len = encoded.length();
        char subLen = '-';
        int idx = -1;
        while (true) {
            idx++;
            char[] cc = encoded.substring(idx, idx + subLen).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0: key = 110; break;
                    case 1: key = 10; break;
                    case 2: key = 103; break;
                    case 3: key = 9; break;
                    case 4: key = 4; break;
                    case 5: key = 33; break;
                    default: key = 56; break;
                }
                cc[pos] = (char) (cc[pos] ^ (24 ^ key));
                pos++;
            } while (pos < cc.length);
            messages[count++] = new String(cc).intern();
            if ((idx += subLen) < len) {
                subLen = encoded.charAt(idx);
                continue;
            }
            break;
        }
        logMessages = messages;
    }
}
