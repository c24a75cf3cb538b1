/*
 * Drops the context's reference to its child window once that window has closed, so the context no
 * longer holds it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClearOnCloseListener extends WindowAdapter {

    final AppContext5 owner;

    ClearOnCloseListener(AppContext5 owner) {
        this.owner = owner;
    }

    public void windowClosed(WindowEvent e) {
        this.owner.childWindow = null;
    }
}
