/*
 * Serves as a read-only Swing table model whose rows are ActiveTool objects and whose columns are
 * CheckItem descriptors, starting with two ValueColumnRow columns built from decoded strings and
 * followed by caller-supplied columns. getValueAt and getValue resolve a cell by testing whether
 * its column matches one of the decoded strings: one match yields a Change description or an
 * AudioContent title, another yields getData().getValue(), and any other column is delegated to
 * the row's getCellValue. Row and column mutators edit the lists and fire the matching
 * AbstractTableModel event so attached tables refresh. A static stringCache, set through
 * setStrings and shared by all instances, changes which branch returns for Change rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel {

    /**
     * Not final because setColumns replaces it, and it is always an ArrayList so addColumns and
     * removeColumns can modify it in place.
     */
    private List<CheckItem> columns;
    /**
     * getRows returns this live list, so changes made through it fire no table events.
     */
    private final List<ActiveTool> rows;
    
    private final String firstColumnName;
    private final String secondColumnName;
    
    /**
     * When non-null, getValueAt and getValue stop returning a Change description early and fall
     * through to the AudioContent check.
     */
    private static String[] stringCache;
    private static final String[] strings;

    static {
        setStrings(null);
        String[] decoded = new String[5];
        // unpack returns the next free index, so the second call appends its parts after the first
        // call's parts.
        int count = unpack("", 108, decoded, 0);
        unpack("", 94, decoded, count);
        strings = decoded;
    }

    public List<ActiveTool> getRows() {
        return rows;
    }

    /**
     * A null or empty list leaves the model with no rows. Rows are added to a new ArrayList, so
     * the caller's list object is not kept. The stream is consumed here and cannot be reused.
     */
    public ItemTableModel(List<ActiveTool> list, Stream<CheckItem> listx) {
        var arr = getStrings();
        firstColumnName = strings[4];
        secondColumnName = strings[3];
        rows = new ArrayList<>();
        // Stream.toList gives an unmodifiable list, which is why it is copied into an ArrayList
        // below.
        List<CheckItem> allColumns = Stream.concat(
                List.of(new ValueColumnRow(this, strings[4]),
                        new ValueColumnRow(this, strings[3])).stream(),
                listx).toList();
        columns = new ArrayList<>(allColumns);
        if (!CollectionUtils.isEmpty(list)) {
            rows.addAll(list);

        }
        if (arr != null) {
            Tools.log("");

        }
    }

    public ActiveTool getRow(int rowIndex) {
        // Only indexes past the end return null; a negative index still throws from List.get.
        if (rows.size() <= rowIndex) {
            return null;
        }
        return rows.get(rowIndex);
    }

    @Override
    public int getRowCount() {

        return rows.size();
    }

    @Override
    public int getColumnCount() {

        return columns.size();
    }

    @Override
    public String getColumnName(int columnIndex) {

        return columns.get(columnIndex).toString();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        var arr = getStrings();
        // Returns null for every cell of an empty model, before rows.get is reached.
        if (rows.isEmpty()) {
            return null;
        }
        CheckItem columnItem = columns.get(columnIndex);
        ActiveTool change = rows.get(rowIndex);
        if (columnItem.matches(strings[1])) {
            String text = "";
            if (change instanceof unnamed.Change) {
                var caseChange = (unnamed.Change) change;
                // describe runs only when the Change has a non-null link; otherwise text stays
                // empty.
                if (caseChange.getLink() != null) {
                    text = caseChange.describe(true);
                    // With a cache set, a Change that is also an AudioContent returns its title
                    // instead of the description.
                    if (arr == null) {
                        return text;

                    }
                }

            }
            if (change instanceof unnamed.AudioContent) {
                var audioSource = (unnamed.AudioContent) change;
                return audioSource.getTitle();
            }
            return text;
        } else if (columnItem.matches(strings[0])) {
            return change.getData().getValue();
        }
        return change.getCellValue(columnItem);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException(strings[2]);
    }

    public void addRows(List<ActiveTool> change) {
        // For example, 3 existing rows plus 2 new ones fires an insert for rows 3 to 4. An empty
        // list fires nothing.
        int firstRow = rows.size();
        if (change.size() > 0) {
            rows.addAll(change);
            int lastRow = rows.size() - 1;
            fireTableRowsInserted(firstRow, lastRow);

        }
    }

    public void addColumns(List<CheckItem> columnItems) {
        if (columnItems.size() <= 0) {
            return;
        }
        // addAll returns false only when the list did not change, and then no structure event is
        // sent.
        if (!columns.addAll(columnItems)) {
            return;
        }
        fireTableStructureChanged();
    }

    public void removeColumns(List<CheckItem> columnItems) {
        if (columnItems.size() > 0) {
            // The structure event fires even when none of the given columns were present.
            columns.removeAll(columnItems);
            fireTableStructureChanged();
        }
    }

    public void addRow(ActiveTool change) {
        int firstRow = rows.size();
        // ArrayList.add always returns true, so every call fires an insert for the new last row.
        if (rows.add(change)) {
            int lastRow = rows.size() - 1;
            fireTableRowsInserted(firstRow, lastRow);
        }
    }

    public void removeRow(int rowIndex) {
        // An invalid index throws here, before any event is fired. Later rows shift down by one.
        rows.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * Unlike getValueAt, this method calls describe whether or not the Change has a link, and it
     * runs rows.get before the emptiness check, so an out-of-range row throws.
     */
    public Object getValue(int row, CheckItem col) {
        var arr = getStrings();
        ActiveTool change = rows.get(row);
        var cached = arr;
        if (col.matches(strings[4])) {
            String text = "";
            if (change instanceof unnamed.Change) {
                var caseChange = (unnamed.Change) change;
                text = caseChange.describe(true);
                if (cached == null) {
                    return text;

                }
            }
            if (change instanceof unnamed.AudioContent) {
                var audioSource = (unnamed.AudioContent) change;
                return audioSource.getTitle();
            }
            return text;
        }
        if (col.matches(strings[3])) {
            return change.getData().getValue();
        }
        if (rows.isEmpty()) {
            return null;
        }
        return change.getCellValue(col);
    }

    public void clear() {
        if (rows.size() > 0) {
            rows.clear();

        }
        // Fires even when the model was already empty.
        fireTableDataChanged();
    }

    public void setColumns(List<CheckItem> list) {
        // The given list is copied, so later changes to the caller's list do not affect the
        // columns.
        columns = new ArrayList<>(list);
        fireTableStructureChanged();
    }

    public static void setStrings(String[] ss) {
        stringCache = ss;
    }

    public static String[] getStrings() {
        return stringCache;
    }

    // Splits a packed string into length-prefixed parts (the first part is 7 chars long)
    // and decodes each part with the given key.
    private static int unpack(String packed, int key, String[] out, int count) {
        int partLength = 7;
        int pos = 0;
        while (true) {
            out[count++] = decodeString(packed.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos >= packed.length()) {
                return count;
            }
            partLength = packed.charAt(pos);
            pos++;
        }
    }

    // XORs every char with the key combined with a 7-entry rolling table.
    private static String decodeString(String part, int key) {
        int[] table = {118, 48, 5, 126, 33, 89, 58};
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ table[i % 7]));
        }
        return new String(chars).intern();
    }

}
