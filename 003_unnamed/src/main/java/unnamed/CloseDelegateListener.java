/*
 * Passes a close request on the selector window to the selector's callback through onClose; the
 * callback is read at each event.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseDelegateListener extends WindowAdapter {
    final ModeSelector owner;

    CloseDelegateListener(ModeSelector owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.callback.onClose();
    }
}
