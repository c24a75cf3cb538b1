/*
 * Each time the main window becomes the active window, asks it to refresh its selection.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivatedListener extends WindowAdapter {
    final MainWindow7 owner;

    ActivatedListener(MainWindow7 owner) {
        this.owner = owner;
    }

    public void windowActivated(WindowEvent e) {
        this.owner.refreshSelection();
    }
}
