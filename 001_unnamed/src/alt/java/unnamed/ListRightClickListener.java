/*
 * Handles clicks on the editor's side list: a right click opens the side menu at the pointer and
 * selects the row under it, and every accepted click then has the editor update its selection.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ListRightClickListener extends MouseAdapter {
    final Editor2 owner;

    ListRightClickListener(Editor2 owner) { this.owner = owner; }

    @Override
    public void mouseClicked(MouseEvent evt) {
        // A disabled or empty list ends handling here, so neither the menu nor updateSelection
        // runs.
        if (!owner.sideList.isEnabled() || owner.sideList.getModel().getSize() <= 0) return;
        if (SwingUtilities.isRightMouseButton(evt)) {
            owner.getSideMenu().show(evt.getComponent(), evt.getX(), evt.getY());
            int idx = owner.sideList.locationToIndex(evt.getPoint());
            owner.sideList.setSelectedIndex(idx);
        }
        owner.updateSelection();
    }
}
