/*
 * Read-only table model in which every column reports String as its class and the same fixed
 * heading, whatever its index. It keeps a reference to its TableModelOwner, which the methods here
 * never read.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class NamedTableModel extends DefaultTableModel {

    NamedTableModel(TableModelOwner owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Using String for every column makes JTable apply its default text renderer and left
        // alignment, even to numeric values.
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public String getColumnName(int column) {

        // The column index is ignored, so every header reads the same. JTable asks for each
        // column's name when it builds its header.
        return defaultColumnName;
    }

    final TableModelOwner owner;

    /**
     * Heading returned for every column, set once by the static initializer.
     */
    private static final String defaultColumnName;

    // Decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (101 ^ mask));
            i++;
        } while (i < chars.length);
        defaultColumnName = new String(chars).intern();
    }

    private static final long serialVersionUID = 1L;
}
