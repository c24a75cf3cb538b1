/*
 * A close request on the license dialog's window is routed to closeDialog. The window-opened event
 * is accepted but does nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    final LicenseDialog owner;

    DialogCloseListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent event) {
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.owner.closeDialog();
    }
}
