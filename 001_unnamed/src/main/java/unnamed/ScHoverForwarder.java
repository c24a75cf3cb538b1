/*
 * Pointer entry gives the zoom control panel a hand cursor; pointer exit calls the panel's
 * clearSelection, same as the other hover listeners.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScHoverForwarder extends MouseAdapter {
    final ZoomControlPanel owner;

    ScHoverForwarder(ZoomControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.setHandCursor();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.clearSelection();
    }
}
