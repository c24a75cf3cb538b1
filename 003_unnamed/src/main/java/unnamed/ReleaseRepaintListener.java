/*
 * Recomputes the import button's state on every key release in the import dialog.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseRepaintListener extends KeyAdapter {
    final ImportDialog owner;

    ReleaseRepaintListener(ImportDialog owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        this.owner.updateImportButton();
    }
}
