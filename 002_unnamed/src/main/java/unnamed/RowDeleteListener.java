/*
 * Lets the user delete entries from MoveItemFrame's table by pressing on column 0 and confirming.
 * Right-button presses always go ahead, and left-button presses only while
 * RecordEditorFrame.getKeys returns null, the opposite of the gate used by the listeners keyed on
 * cached indices. The selected cell's text is resolved to an item through owner.parent. On yes,
 * the row leaves the table model and the item leaves owner.entries.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;


class RowDeleteListener implements MouseListener {
    final MoveItemFrame owner;

    RowDeleteListener(MoveItemFrame owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void mousePressed(MouseEvent e) {
        // Fetched once per press and used only to decide whether a left-button press is handled.
        Logger2[] kS = RecordEditorFrame.getKeys();

        Point2 cCour = new Point2(e.getX(), e.getY());

        int cCount = 0;
        cCount++;
        switch (e.getButton()) {
            case MouseEvent.BUTTON1 :
                if (kS != null)
                    return;
                break;
            case MouseEvent.BUTTON3 :
                break;
            default :
                return;
        }

        // Row and column come from the table's selection; the press position is not used to pick
        // the cell.
        int row = owner.table.getSelectedRow();
        int col = owner.table.getSelectedColumn();

        if (col == 0) {
            String rowD = (String) owner.tableModel.getValueAt(row, col);

            // The lookup runs before the confirmation, so it happens even when deletion is
            // declined; the item is found in owner.parent but removed from owner.entries.
            ChildItem entry = owner.parent.findItem(rowD);

            String sDelMsg = strings[1];
            String sDelTitle = strings[0];
            int r = JOptionPane.showConfirmDialog(owner, sDelMsg, sDelTitle,
                    JOptionPane.YES_NO_OPTION);
            // Only an explicit yes deletes; answering no or closing the dialog leaves the table
            // and the list as they were.
            if (r == JOptionPane.YES_OPTION) {
                owner.tableModel.removeRow(row);

                owner.entries.remove(entry);
            }
        }
    }

    public void mouseClicked(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table; every chunk after the first is
    // prefixed by its length.
    static {
        int n = 0;
        String[] decoded = new String[2];
        String constants = "";
        int length = constants.length();
        char cipher = 23;
        int startIndex = -1;
        while (true) {
            startIndex++;
            char[] strs = constants
                    .substring(startIndex, startIndex + cipher).toCharArray();
            int i = 0;
            do {
                int key0;
                switch (i % 7) {
                    case 0:
                        key0 = 15;
                        break;
                    case 1:
                        key0 = 39;
                        break;
                    case 2:
                        key0 = 86;
                        break;
                    case 3:
                        key0 = 55;
                        break;
                    case 4:
                        key0 = 77;
                        break;
                    case 5:
                        key0 = 78;
                        break;
                    default:
                        key0 = 93;
                        break;
                }
                strs[i] ^= 32 ^ key0;
                i++;
            } while (i < strs.length);
            decoded[n++] = new String(strs).intern();
            if ((startIndex += cipher) < length)
                cipher = constants.charAt(startIndex);
            else
                break;
        }
        strings = decoded;
    }
}
