/*
 * Opens context actions for the selected cell of the object editor's table. Right-button presses
 * always go ahead, and left-button presses only while EntryListFrame has cached indices. Columns 0
 * and 1 open a MenuRequest for the item or document that the cell names. Column 2 opens a new
 * EntryListFrame for the named attachment.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;


class TableClickListener2 implements MouseListener {

    final ObjectEditorFrame owner;

    TableClickListener2(ObjectEditorFrame owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent arg0) {

    }

    @SuppressWarnings("unused")
    public void mousePressed(MouseEvent e) {
        Point2 point = new Point2(e.getX(), e.getY());

        int buttonsCount = 0;

        int[] cKL = EntryListFrame.getCachedIndices();

        buttonsCount++;
        switch (e.getButton()) {
            case MouseEvent.BUTTON1 :
                if (cKL == null)
                    return;
                break;
            case MouseEvent.BUTTON3 :
                break;
            default :
                return;
        }

        int selRow = owner.table.getSelectedRow();
        int selColumn = owner.table.getSelectedColumn();

        if (selColumn == 0) {
            // Column 0 must hold an Integer, which is turned back into text because
            // viewer.findItem looks items up by string; a cell holding 7 gives the key "7".
            int number = (Integer) owner.table.getValueAt(
                    selRow, selColumn);

            ChildItem entry = owner.viewer.findItem(number
                    + "");

            new MenuRequest(owner.table, entry,
                    (int) point.x, (int) point.y).open();
            // With cached indices present a handled column does not end the method, but the later
            // checks compare the same column value and cannot match.
            if (cKL == null)
                return;
        }
        if (selColumn == 1) {
            String rowD = (String) owner.table.getValueAt(selRow,
                    selColumn);
            Document2 doc = owner.objectsByName.get(rowD);

            new MenuRequest(owner.table, doc,
                    (int) point.x, (int) point.y).open();
            if (cKL == null)
                return;
        }
        if (selColumn == 2) {
            String rowD = (String) owner.table.getValueAt(selRow,
                    selColumn);
            Attachment scene = owner.scenesByName.get(rowD);
            // Each press on column 2 creates and shows another frame, and any frames already open
            // stay open.
            EntryListFrame timelineFrame = new EntryListFrame(
                    owner.scene, scene);
            timelineFrame.setVisible(true);
        }
    }

    public void mouseExited(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseClicked(MouseEvent arg0) {
    }
}
