package unnamed;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private String[] columnNames;
    
    private Object[][] data;
    
    private static final String settings2[] = settings2();
    final AppSettings2 settings;
    
    private static String[] settings2() {
        String[] rval = new String[27];
        int next = decodeStrings("", '\u0005', 65, rval, 0);
        decodeStrings("", '\u0004', 41, rval, next);
        return rval;
    }
    
    // Decodes length-prefixed chunks into rval starting at next, returns the next free slot
    private static int decodeStrings(String encoded, char chunk, int seed, String[] rval, int next) {
        int length = encoded.length();
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 23;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ key));
                k++;
            } while (k < chars.length);
            rval[next++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = encoded.charAt(pos);
            } else {
                return next;
            }
        }
    }
    
    SettingsTableModel(AppSettings2 s) {
        settings = s;
        columnNames = new String[] { settings2[10], settings2[1],
                settings2[0], settings2[6], settings2[12] }; 
        data = new Object[][] { { settings2[15],settings2[9],settings2[14] ,new Integer(5),new Boolean(false)}, 
                { settings2[25],settings2[23],settings2[11] ,new Integer(3),new Boolean(true)}, 
                { settings2[13],settings2[22],settings2[8] ,new Integer(2),new Boolean(false)}, 
                { settings2[4],settings2[19],settings2[7] ,new Integer(20),new Boolean(true)}, 
                { settings2[24],settings2[3],settings2[20] ,new Integer(10),new Boolean(false)} };
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }

  
    public int getRowCount() {
        return data.length;
    }

    
    public String getColumnName(int col) {
        return columnNames[col];
    }

    
    public Object getValueAt(int row, int col) {
        return data[row][col];
    }

    @Override
    public Class<? extends Object> getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    /*
     * Don't need to implement this method unless your table's editable.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        // Note that the data/cell address is constant,
        // no matter where the cell appears onscreen.
        if (col < 2) {
            return false;
        } else {
            return true;
        }
    }

    /*
     * Don't need to implement this method unless your table's data can change.
     */
    public void setValueAt(Object value, int row, int col) {
        if(settings.debug) {
            System.out.println(settings2[17]+row+""+col+settings2[26]+ value+settings2[18]+value.getClass()+"");
        }
        data[row][col] = value;
        fireTableCellUpdated(row, col);
        if (settings.debug) {
            System.out.println(settings2[16]);
            dumpData();
        }
    }
    
    private void dumpData() {
        final int bail = DebugUtil.getFlag();
        int rowCount = getRowCount();
        int colCount = getColumnCount();
        
        // a non-zero flag skips the bound check on the first pass of each loop
        boolean cont = bail == 0;
        
        for(int rowIndex = 0 ; cont ? rowIndex < rowCount : true ; rowIndex++) {
            System.out.print(settings2[5]+rowIndex+"");
            
            boolean cont2 = bail == 0;
            for(int colIndex = 0 ; cont2 ? colIndex < colCount : true ; colIndex++) {
                String sValue = String.valueOf(data[rowIndex][colIndex]);
                System.out.print(settings2[21]+sValue);
                cont2 = true;
            }
            System.out.println();
            cont = true;
        }
        System.out.println(settings2[2]);
    }
    
}
