/*
 * Shows the editor's main menu on a right click over a non-empty main list and selects the row
 * under the pointer. The selection listener is detached while this happens, so the selection made
 * here does not trigger it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

class ListPopupListener extends MouseAdapter {
    final Editor2 owner;
    private final ListSelectionListener selectionListener;

    ListPopupListener(Editor2 owner, ListSelectionListener lsl) {
        this.owner = owner;
        selectionListener = lsl;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (!owner.mainList.isEnabled()) return;
        // Removed after the enabled check, so the early return can never leave the listener
        // detached.
        owner.mainList.removeListSelectionListener(selectionListener);
        if (owner.mainList.getModel().getSize() > 0 && SwingUtilities.isRightMouseButton(evt)) {
            owner.getMainMenu().show(evt.getComponent(), evt.getX(), evt.getY());
            int idx = owner.mainList.locationToIndex(evt.getPoint());
            // Guards against a negative index from locationToIndex before selecting.
            if (idx >= 0) owner.mainList.setSelectedIndex(idx);
        }
        owner.mainList.addListSelectionListener(selectionListener);
    }
}
