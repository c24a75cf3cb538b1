/*
 * Entering the component switches the zoom control panel to a hand cursor, and leaving it runs the
 * panel's clearSelection method.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScHoverDelegate extends MouseAdapter {
    final ZoomControlPanel owner;

    ScHoverDelegate(ZoomControlPanel owner) {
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
