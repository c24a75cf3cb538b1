/*
 * Routes a close request on the license dialog's window to the dialog's closeDialog method; the
 * window-opened override does nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseAdapterListener extends WindowAdapter {
    final LicenseDialog owner;

    CloseAdapterListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent e) {}

    @Override
    public void windowClosing(WindowEvent e) {
        owner.closeDialog();
    }
}
