/*
 * Shows a popup menu for a JTable on mouse release and, when that release is the popup trigger,
 * selects the row under the pointer unless it is already selected.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

class PopupSelectionListener extends MouseAdapter {
    PopupSelectionListener(final JTable table, final JPopupMenu menu) { this.table = table; this.menu = menu; }
    private final JTable table;
    private final JPopupMenu menu;

    @Override
    public void mouseReleased(MouseEvent me) {
        // The menu is shown on every release, before the selection is adjusted.
        showPopup(me);
        
        if (me.isPopupTrigger()) {
            int r = table.rowAtPoint(me.getPoint());
            int c = table.columnAtPoint(me.getPoint());
            // A row already in the selection is left alone so a multi-row selection survives the
            // right-click.
            if (!table.isRowSelected(r)) {
                table.changeSelection(r, c, false, false);
            }
        }
    }

    private void showPopup(MouseEvent e) {
        final JPopupMenu popupMenu = menu;
        final Component com = e.getComponent();
        final int x = e.getX();
        final int y = e.getY();
        popupMenu.show(com, x, y);
    }
}
