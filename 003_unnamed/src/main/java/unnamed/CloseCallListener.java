/*
 * Forwards each close request on the window to the owner's handleClosing, leaving the closing
 * behavior to that method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseCallListener extends WindowAdapter {
    final ClosableWindow owner;

    CloseCallListener(ClosableWindow owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.handleClosing();
    }
}
