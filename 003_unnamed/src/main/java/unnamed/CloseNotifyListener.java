/*
 * Handles the window close request on the import/export dialog by calling its applyAndClose
 * method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseNotifyListener extends WindowAdapter {
    final ImportExportDialog owner;

    CloseNotifyListener(ImportExportDialog owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.applyAndClose();
    }
}
