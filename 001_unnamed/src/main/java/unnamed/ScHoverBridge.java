/*
 * When the pointer enters the component, the zoom control panel switches to a hand cursor; when it
 * leaves, the panel's clearSelection is called.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScHoverBridge extends MouseAdapter {
    final ZoomControlPanel owner;

    ScHoverBridge(ZoomControlPanel owner) {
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
