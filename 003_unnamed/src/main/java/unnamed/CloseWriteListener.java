/*
 * Turns each close request on the preferences dialog into a call to its confirmClose method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWriteListener extends WindowAdapter {
    final PreferencesDialog owner;

    CloseWriteListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.confirmClose();
    }
}
