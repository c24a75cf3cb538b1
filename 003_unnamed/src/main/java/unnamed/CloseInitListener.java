/*
 * Turns a close request on the import dialog into a call to its saveAndClose method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseInitListener extends WindowAdapter {

    final ImportDialog3 owner;

    CloseInitListener(ImportDialog3 owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.saveAndClose();
    }
}
