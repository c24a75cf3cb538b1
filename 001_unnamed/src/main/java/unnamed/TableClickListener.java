/*
 * Handles presses on the session editor's table according to the selected cell's column. Columns 0
 * and 1 show a ClickContext at the press point for the matching account or document. Column 2
 * opens a ResultsFrame for the named session. Whether button 1 acts depends on what
 * ResultsFrame.getCachedIndices returns.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class TableClickListener implements MouseListener {
    final SessionEditorFrame owner;

    TableClickListener(SessionEditorFrame owner) {
        this.owner = owner;
    }


    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        int[] arr = ResultsFrame.getCachedIndices();
        Point2 p = new Point2(mouseEvent.getX(), mouseEvent.getY());
        int count = 0;
        count += 1;
        // Button 1 goes on only when the cached indices are non-null, button 3 always goes on, and
        // every other button returns.
        switch (mouseEvent.getButton()) {
            case MouseEvent.BUTTON1:
                if (arr != null) {
                    break;
                }
                return;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }

        // Row and column come from the table's current selection; the press point is used only to
        // place the ClickContext.
        int r = owner.table.getSelectedRow();
        int c = owner.table.getSelectedColumn();

        if (c == 0) {
            // Column 0 holds an integer code, which becomes a decimal string key for the account
            // lookup; for example, 42 becomes "42".
            int code = (int) owner.table.getValueAt(r, c);
            String key = "" + code;
            Account account = owner.workspace.findAccount(key);

            var action = new ClickContext(owner.table, account,
                    (int) p.x, (int) p.y);
            action.show();
        }
        if (c == 1) {
            String key = (String) owner.table.getValueAt(r, c);
            Document2 doc = owner.objectsByName.get(key);
            var action = new ClickContext(owner.table, doc,
                    (int) p.x, (int) p.y);
            action.show();
        }
        // Column 2 names a session; each press opens a new ResultsFrame for it and does not reuse
        // an existing one.
        if (c == 2) {
            String key = (String) owner.table.getValueAt(r, c);
            Entry session = owner.sessionsByName.get(key);
            ResultsFrame frame = new ResultsFrame(owner.project, session);
            frame.setVisible(true);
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
