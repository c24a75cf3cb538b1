/*
 * On a right-button press over a table in RowEditorDialog, selects the row under the pointer and
 * opens the dialog's context menu, but only while the main frame's clock display is not running.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

class RightClickRowSelector extends MouseAdapter {
    RightClickRowSelector(final RowEditorDialog instance, final JTable table) {
        this.instance = instance;
        this.table = table;
    }

    final RowEditorDialog instance;
    private final JTable table;

    @Override
    public void mousePressed(final MouseEvent e) {
        final TimerController tc = MainFrame.getInstance().getClockDisplay();
        if (SwingUtilities.isRightMouseButton(e) && (!tc.isRunning())) {
            int r = table.rowAtPoint(e.getPoint());
            // rowAtPoint returns -1 outside any row, so clicks on empty space neither select nor
            // open the menu.
            if (r >= 0 && r < table.getRowCount()) {
                table.setRowSelectionInterval(r, r);

                final RowEditorDialog ra = instance;
                ra.showContextMenu(e);
            }
        }
    }
}
