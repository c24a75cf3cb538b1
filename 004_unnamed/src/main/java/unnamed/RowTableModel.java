package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {
    private List<PropertyKey3> columns;
    private final List<Item2> rows;
    private final String firstName;
    private final String secondName;

    private final static String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        setEnabled(false);
        char chunkLength = '4';
        int position = -1;
        int key = 36;
        boolean lastPart = false;

        // The strings are packed in two parts of length-prefixed chunks; each char of a chunk
        // is xored with the part's key and a salt that cycles every seven chars.
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0 -> salt = 27;
                    case 1 -> salt = 17;
                    case 2 -> salt = 20;
                    case 3 -> salt = 83;
                    case 4 -> salt = 122;
                    case 5 -> salt = 71;
                    default -> salt = 6;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            source = "";
            sourceLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 107;
            lastPart = true;
        }

        strings = decoded;
    }

    public List<Item2> getRows() {
        return this.rows;
    }

    public RowTableModel(List<Item2> xcache, Stream<PropertyKey3> propertyKeys) {
        boolean _trace_ = isEnabled();
        this.firstName = strings[2];
        this.secondName = strings[3];
        this.rows = new ArrayList<>();
        FirstColumn firstColumn = new FirstColumn(this, firstName);
        SecondColumn secondColumn = new SecondColumn(this, secondName);

        List<PropertyKey3> xcolumns = new ArrayList<>(Stream.concat(List.of(firstColumn, secondColumn).stream(), propertyKeys).toList());
        if (!CollectionUtils.isEmpty(xcache)) {
            this.rows.addAll(xcache);
        }

        this.columns = xcolumns;

        if (_trace_) {
            DataWriterMain.process(new DataWriterMain[1]);
        }
    }

    public Item2 getRow(int index) {
        if (this.rows.size() > index) {
            Item2 row = this.rows.get(index);
            return row;
        }

        return null;
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public int getColumnCount() {
        return this.columns.size();
    }

    @Override
    public String getColumnName(int col) {
        PropertyKey3 column = this.columns.get(col);
        return column.toString();
    }

    @Override
    public Object getValueAt(int row, int col) {
        boolean _trace_ = isDisabled();
        if (!this.rows.isEmpty()) {
            PropertyKey3 column = this.columns.get(col);
            Item2 node = this.rows.get(row);
            if (column.hasName(strings[1])) {
                String text = "";
                if (node instanceof CacheEntry) {
                    CacheEntry entry = (CacheEntry) node;
                    if (entry.getCache() != null) {
                        text = entry.getText(true);
                        if (_trace_) {
                            return text;
                        }
                    }
                }

                if (node instanceof AnchorLink) {
                    return ((AnchorLink) node).getLabel();
                }

                return text;
            } else if (column.hasName(strings[4])) {
                return node.getOwner().getSource();
            } else {
                return node.getValue(column);
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        throw new UnsupportedOperationException(strings[0]);
    }

    public void addRows(List<Item2> nodes) {
        int start = this.rows.size();
        if (nodes.size() > 0) {
            this.rows.addAll(nodes);
            this.fireTableRowsInserted(start, this.rows.size() - 1);
        }
    }

    public void addColumns(List<PropertyKey3> xcolumns) {
        if (xcolumns.size() > 0 && this.columns.addAll(xcolumns)) {
            this.fireTableStructureChanged();
        }
    }

    public void removeColumns(List<PropertyKey3> xcolumns) {
        if (xcolumns.size() > 0) {
            this.columns.removeAll(xcolumns);
            this.fireTableStructureChanged();
        }
    }

    public void addRow(Item2 node) {
        int start = this.rows.size();
        if (this.rows.add(node)) {
            this.fireTableRowsInserted(start, this.rows.size() - 1);
        }
    }

    public void removeRow(int row) {
        this.rows.remove(row);
        this.fireTableRowsDeleted(row, row);
    }

    public Object getValue(int row, PropertyKey3 column) {
        boolean _trace_ = isDisabled();
        Item2 node = this.rows.get(row);
        if (column.hasName(strings[2])) {
            String text = "";
            if (node instanceof CacheEntry) {
                CacheEntry entry = (CacheEntry) node;
                text = entry.getText(true);
                if (_trace_) {
                    return text;
                }
            }

            if (node instanceof AnchorLink) {
                return ((AnchorLink) node).getLabel();
            } else {
                return text;
            }
        } else {
            if (column.hasName(strings[3])) {
                return node.getOwner().getSource();
            }

            if (this.rows.isEmpty()) {
                return null;
            }

            return node.getValue(column);
        }
    }

    public void clearRows() {
        if (this.rows.size() > 0) {
            this.rows.clear();
        }

        this.fireTableDataChanged();
    }

    public void setColumns(List<PropertyKey3> columns) {
        List<PropertyKey3> xcolumns = new ArrayList<>(columns);
        this.columns = xcolumns;
        this.fireTableStructureChanged();
    }

    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        if (!isEnabled()) {
            return true;
        }

        return false;
    }
}
