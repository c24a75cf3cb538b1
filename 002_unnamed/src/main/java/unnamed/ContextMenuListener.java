/*
 * Reacts to mouse presses on the sequence editor's item table by acting on the selected cell
 * according to its column. Right-button presses always go ahead, and left-button presses only when
 * SequenceEditorPanel.isNotEditMode returns false. Column 0 deletes the named item, after
 * confirmation, from both the table model and the sequence. Columns 2 and 3 resolve the cell text
 * through the panel's controller to a document or an attachment and open a MenuRequest for it at
 * the press point.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;


class ContextMenuListener implements MouseListener {

    final SequenceEditorPanel owner;

    ContextMenuListener(SequenceEditorPanel owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void mousePressed(MouseEvent e) {
        // Read once per press. Besides gating left-button presses, a true value ends the handler
        // after the first column branch that runs.
        boolean bNotEdit = SequenceEditorPanel
                .isNotEditMode();

        Point2 cCour = new Point2(e.getX(), e.getY());
        switch (e.getButton()) {
            case MouseEvent.BUTTON1 :
                if (bNotEdit)
                    return;
                break;
            case MouseEvent.BUTTON3 :
                break;
            default :
                return;
        }

        // Row and column come from the table's selection; the press coordinates are used only to
        // place the menus.
        int row = owner.itemTable.getSelectedRow();
        int col = owner.itemTable.getSelectedColumn();

        if (col == 0) {
            // Column 0 is read from the model, while columns 2 and 3 are read through the table
            // view.
            String rowD = (String) owner.tableModel.getValueAt(row, col);

            // The item is looked up before the dialog, so the lookup runs even when the user
            // declines.
            ChildItem entry = owner.sequence.findItem(rowD);

            String sDelMsg = strings[1];
            String sDelTitle = strings[0];
            int r = JOptionPane.showConfirmDialog(owner, sDelMsg, sDelTitle,
                    JOptionPane.YES_NO_OPTION);
            // Any answer but yes, including closing the dialog, leaves both table and sequence
            // unchanged. On yes, the row leaves the model before the item leaves the sequence.
            if (r == JOptionPane.YES_OPTION) {
                owner.tableModel.removeRow(row);

                owner.sequence.removeItem(entry);
            }
            if (bNotEdit)
                return;
        }
        if (col == 2) {
            String rowD = (String) owner.itemTable.getValueAt(row, col);
            Document2 object = SequenceEditorPanel.getController(owner).findDocument(rowD);

            // The menu opens on the component that received the press, at the press position in
            // that component's coordinates.
            new MenuRequest(e.getComponent(), object,
                    (int) cCour.x, (int) cCour.y).open();
            if (bNotEdit)
                return;
        }
        if (col == 3) {
            String rowD = (String) owner.itemTable.getValueAt(row, col);
            Attachment scene = SequenceEditorPanel.getController(owner).findAttachment(rowD);

            new MenuRequest(e.getComponent(), scene,
                    (int) cCour.x, (int) cCour.y).open();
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
        char cipher = 27;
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
                        key0 = 107;
                        break;
                    case 1:
                        key0 = 92;
                        break;
                    case 2:
                        key0 = 37;
                        break;
                    case 3:
                        key0 = 81;
                        break;
                    case 4:
                        key0 = 23;
                        break;
                    case 5:
                        key0 = 73;
                        break;
                    default:
                        key0 = 59;
                        break;
                }
                strs[i] ^= 81 ^ key0;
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
