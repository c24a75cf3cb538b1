/*
 * Fills the export frame's table when its window first opens. A close request is turned into the
 * frame's cancel action.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StartupCloseListener extends WindowAdapter {
    final ExportFrame2 owner;

    StartupCloseListener(ExportFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent event) {
        this.owner.populateTable();
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.owner.cancel();
    }
}
