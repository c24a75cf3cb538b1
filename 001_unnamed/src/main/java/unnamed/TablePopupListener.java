/*
 * Opens a popup menu on mouse release and, on a popup trigger, moves the selection to the row
 * under the pointer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

class TablePopupListener extends MouseAdapter {
    private final JTable table;
    private final JPopupMenu menu;

    TablePopupListener(JTable table, JPopupMenu menu) {
        this.table = table;
        this.menu = menu;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The menu opens on every release, whatever the button, before the selection step.
        this.showPopup(e);
        if (e.isPopupTrigger()) {
            int row = this.table.rowAtPoint(e.getPoint());
            int column = this.table.columnAtPoint(e.getPoint());
            // A row already selected keeps the current selection, so a multi-row selection
            // survives the right-click; otherwise the clicked cell becomes the only selection.
            if (!this.table.isRowSelected(row)) {
                this.table.changeSelection(row, column, false, false);
            }
        }
    }

    private void showPopup(MouseEvent e) {
        this.menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
