/*
 * On every mouse release, asks the owning Controller2's focusTarget to take keyboard focus within
 * its window.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusOnReleaseListener extends MouseAdapter {

    final Controller2 owner;

    FocusOnReleaseListener(Controller2 controller) {
        super();
        this.owner = controller;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        this.owner.focusTarget.requestFocusInWindow();
    }

}
