/*
 * Lets the user delete an account from a LinkDialog's table. A qualifying press on a column-0 cell
 * asks for confirmation. On yes, it drops both the table row and the account from the dialog's
 * items. The prompt's message and title come from a two-entry string table that is built once when
 * the class loads.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

class TableRowDeleteListener implements MouseListener {
    final LinkDialog owner;

    TableRowDeleteListener(LinkDialog owner) {
        this.owner = owner;
    }

    /**
     * Index 0 is the confirmation message and index 1 is the dialog title, as used in
     * mousePressed.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] strtab = new String[2];
        int stroff = 0;
        String strpack = "";
        int lpacklen = ""
                .length();
        // Length of the first chunk, 34. After each chunk, the character at the new offset gives
        // the next chunk's length.
        char partlen = '"';
        int packoff = -1;
        while (true) {
            packoff++;
            char[] chars = strpack.substring(packoff, packoff + partlen).toCharArray();
            int charoff = 0;
            do {
                int mask;
                // Each character is XORed with 84 combined with a mask chosen by its position
                // modulo 7, so the mask pattern repeats every seven characters.
                switch (charoff % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[charoff] = (char) (chars[charoff] ^ (84 ^ mask));
                charoff++;
            } while (charoff < chars.length);
            strtab[stroff++] = new String(chars).intern();
            // The loop ends once the offset reaches the end of the pack. Otherwise, it reads the
            // next length and decodes another chunk.
            if ((packoff += partlen) < lpacklen) {
                partlen = strpack.charAt(packoff);
                continue;
            }
            break;
        }
        strings = strtab;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        Point2 p = new Point2(mouseEvent.getX(), mouseEvent.getY());
        Settings3[] arr = LedgerFrame.getGuards();
        final int unusedIdx = -1;
        // Button 1 goes on only when LedgerFrame.getGuards returns null, button 3 always goes on,
        // and any other button returns.
        switch (mouseEvent.getButton()) {
            case MouseEvent.BUTTON1:
                if (arr == null) {
                    break;
                }
                return;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }

        // The row and column come from the table's selection rather than from the press point,
        // which goes unused here.
        int r = owner.table.getSelectedRow();
        int c = owner.table.getSelectedColumn();

        if (c == 0) {
            // The key is read from the model before any removal, so the Account lookup sees the
            // row that is about to be deleted.
            String key = (String) owner.tableModel.getValueAt(r, c);
            Account account = owner.parent.findAccount(key);

            String msg = strings[0];
            String t = strings[1];
            var res = JOptionPane.showConfirmDialog(owner, msg,
                    t, JOptionPane.YES_NO_OPTION);
            // 0 is JOptionPane.YES_OPTION. Any other answer, including closing the dialog, leaves
            // both the row and the item in place.
            if (res == 0) {
                owner.tableModel.removeRow(r);
                owner.items.remove(account);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }
}
