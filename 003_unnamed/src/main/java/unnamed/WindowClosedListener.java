/*
 * Calls the context's handleWindowClosed once its watched window has actually closed, after
 * disposal.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosedListener extends WindowAdapter {

    final AppContext5 owner;

    WindowClosedListener(AppContext5 owner) {
        this.owner = owner;
    }

    public void windowClosed(WindowEvent e) {
        this.owner.handleWindowClosed();
    }
}
