/*
 * Treats closing the key dialog's window as a cancel by calling the dialog's cancel method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHandler extends WindowAdapter {
    final KeyDialog owner;

    CloseHandler(KeyDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.cancel();
    }
}
