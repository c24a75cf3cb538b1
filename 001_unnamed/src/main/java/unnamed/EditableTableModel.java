/*
 * Table model for an EntryEditor whose rows map onto the Measurement objects of the owner's route.
 * Each column is found by looking up a name from the keys array in the owner's columnIndexes map,
 * so the model follows whatever column order the owner sets up. A numeric edit is stored only when
 * it is not NaN and can also go into the measurement's position or angle. The mode column accepts
 * only listed values, and a description edit is copied into the measurement as well as the cell.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel {

    EditableTableModel(EntryEditor owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    final EntryEditor owner;

    @Override
    public boolean isCellEditable(int row, int column) {
        // The two columns looked up here are read-only and every other column is editable.
        // Unboxing assumes both names are present in the map; a missing name throws
        // NullPointerException.
        HashMap columnIndexes = owner.columnIndexes;
        if (column == ((Integer) columnIndexes.get(keys[13])).intValue()
                || column == owner.columnIndexes.get(keys[7])) {
            return false;
        }

        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // When this is null, a successful edit of the mode or of the two text columns returns
        // right after it is stored. When it is not null, control falls through: a valid mode still
        // shows the information dialog, and the text columns are stored again by the final call.
        final int[] currentEditSelection = ResultsFrame.getCachedIndices();
        // Rows map one to one onto the route's measurements, so row must be a valid index into
        // that list.
        Measurement measurement = owner.route.measurements.get(row);
        if (column == owner.columnIndexes.get(keys[12])
                || column == owner.columnIndexes.get(keys[11])
                || column == owner.columnIndexes.get(keys[10])
                || column == owner.columnIndexes.get(keys[0])) {
            // The cast requires a Double for these columns. A NaN value is dropped and leaves both
            // the cell and the measurement unchanged.
            if (!Double.isNaN((Double) value)) {
                super.setValueAt(value, row, column);
                // Narrowed to float once and reused for each target below.
                float v = (float) (double) ((Double) value);
                if (column == owner.columnIndexes.get(keys[14])) {
                    // This column is stored with its sign flipped, so entering 2.0 sets x to -2.0.
                    measurement.getPosition().x = -v;
                }

                if (column == owner.columnIndexes.get(keys[8])) {
                    measurement.getPosition().z = v;
                }

                if (column == owner.columnIndexes.get(keys[2])) {
                    measurement.getPosition().y = v;
                }

                if (column == owner.columnIndexes.get(keys[6])) {
                    // Degrees are converted to radians before storing, so 90 gives about 1.5708.
                    // The product is cast to float, so the angle keeps only float precision.
                    final double entryAngle = (float) (v * Math.PI / 180d);
                    measurement.setAngle(entryAngle);
                }
            }
        } else if (column == owner.columnIndexes.get(keys[3])) {
            // The cast assumes a String comes back for the mode column.
            final String v = (String) value;
            // Only a value equal to one of the three accepted strings is stored in the cell and
            // passed to setMode.
            if (v.equals("")
                    || v.equals("")
                    || v.equals("")) {

                super.setValueAt(value, row, column);
                measurement.setMode((String) value);
                if (currentEditSelection == null) {
                    return;
                }
            }

            (new JOptionPane()).showMessageDialog(owner, keys[9],
                    keys[1], JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Stored in the table only; unlike the description, nothing is passed to the
            // measurement.
            if (column == owner.columnIndexes.get(keys[5])) {
                super.setValueAt(value, row, column);
                if (currentEditSelection == null) {
                    return;
                }
            }

            // A description edit goes to both the cell and the measurement; the cast requires a
            // String.
            if (column == owner.columnIndexes.get(keys[4])) {
                super.setValueAt(value, row, column);
                measurement.setDescription((String) value);
                if (currentEditSelection == null) {
                    return;
                }
            }

            // Any other column is stored in the table only, and the measurement is left alone.
            super.setValueAt(value, row, column);
        }
    }

    /**
     * Strings used as column names in the owner's columnIndexes map and as the message and title
     * of the mode dialog.
     */
    private static final String[] keys;

    // Decodes the obfuscated string constants, read in length-prefixed chunks from two sources
    static {
        final String[] decoded = new String[15];
        int i = 0;
        String raw = "";
        int len = raw.length();
        int off = -1;
        int chunkSize = 12;
        int key = 123;
        boolean secondPart = false;
        while (true) {
            String chunk = raw.substring(++off, off + chunkSize);
            char[] buffer = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                buffer[j] = (char) (buffer[j] ^ (key ^ mask));
                j++;
            } while (j < buffer.length);

            decoded[i++] = new String(buffer).intern();
            off += chunkSize;
            if (off < len) {
                chunkSize = raw.charAt(off);
                continue;
            }

            if (secondPart) {
                break;
            }

            secondPart = true;
            raw = "";
            len = raw.length();
            chunkSize = 2;
            off = -1;
            key = 39;
        }

        keys = decoded;
    }
}
