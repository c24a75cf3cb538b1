/*
 * Ignores the window opening and, on a close request, calls the scene viewer dialog's closeDialog
 * method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenedCloseListener extends WindowAdapter {
    final SceneViewerDialog owner;

    OpenedCloseListener(SceneViewerDialog owner) {
        this.owner = owner;
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        this.owner.closeDialog();
    }
}
