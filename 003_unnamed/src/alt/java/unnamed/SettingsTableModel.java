/*
 * Backs a JTable with a fixed five-by-five grid of settings held in memory, whose headers and text
 * cells come from a string table built once in a static block. Each row holds three text cells, an
 * Integer and a Boolean, so getColumnClass, which reads row 0, gives the table a numeric column
 * and a check-box column. The first two columns are read-only. setValueAt stores each edit, fires
 * a cell update and, when the owning panel's debug flag is set, logs the change and dumps the
 * grid.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private String[] columnNames;
    private Object[][] data;

    final SettingsPanel settings;

    /**
     * Filled by the static block below; the constructor reads it at fixed positions, so its 27
     * slots and their order must stay in step with those indices.
     */
    private static final String[] strings;

    // decodes the string table used by this model
    static {
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\b';
        int index = -1;
        int salt = 24;
        boolean lastPart = false;
        // Each pass cuts a part whose length was read from the character before it, XORs every
        // char with salt combined with a mask that cycles every seven positions, and stores the
        // result in the next slot; when the first source ends, a second source with its own salt
        // and first length is read once, then the loop stops.
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (salt ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '\n';
            index = -1;
            salt = 125;
        }
        strings = decoded;
    }

    SettingsTableModel(SettingsPanel settings) {
        super();
        this.settings = settings;
        // Five headers, one per entry in each data row; getColumnCount comes from this array, so
        // adding a column means extending it and every row together.
        columnNames = new String[] {strings[1], strings[23], strings[14], strings[26], strings[25]};
        Object[][] data = {{strings[20], strings[21], strings[13], new Integer(5), new Boolean(false)},
                {strings[5], strings[3], strings[18], new Integer(3), new Boolean(true)},
                {strings[22], strings[10], strings[0], new Integer(2), new Boolean(false)},
                {strings[6], strings[2], strings[24],
                        new Integer(20), new Boolean(true)},
                {strings[12], strings[11], strings[9], new Integer(10), new Boolean(false)}};
        this.data = data;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return data[row][col];
    }

    /*
     * JTable uses this method to determine the default renderer/ editor for each cell. If we didn't implement this method, then the last column would contain text ("true"/"false"), rather than a check box.
     */
    @Override
    public Class<? extends Object> getColumnClass(int c) {
        // Row 0 decides each column's class, e.g. Integer for column 3 and Boolean for column 4,
        // so every row must keep the same type in each column.
        return getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Note that the data/cell address is constant, no matter where the cell appears
        // onscreen.
        if (col < 2) {
            // Columns 0 and 1 are fixed labels; only columns 2 to 4 accept edits.
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (settings.debug) {
            System.out.println(strings[16] + row + "" + col + strings[19] + value + strings[15] + value.getClass() + "");
        }

        // The value is stored as given, with no type check, and only this one cell is reported as
        // changed.
        data[row][col] = value;
        fireTableCellUpdated(row, col);

        if (settings.debug) {
            System.out.println(strings[17]);
            this.dumpTable();
        }
    }

    /**
     * Prints one line per row with each cell after a fixed separator, then a closing line.
     */
    private void dumpTable() {
        String[] columnNames = TablePanel.getHeaders();
        for (int i = 0; i < this.getRowCount(); i++) {
            System.out.print(strings[7] + i + "");
            {
                for (int j = 0; j < this.getColumnCount(); j++) {
                    System.out.print(strings[8] + data[i][j]);
                }
            }
            System.out.println();
        }
        System.out.println(strings[4]);
    }
}
