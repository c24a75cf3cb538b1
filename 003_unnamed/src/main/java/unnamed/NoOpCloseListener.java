/*
 * Does nothing on a close request; whatever then happens depends only on the dialog's default
 * close operation.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NoOpCloseListener extends WindowAdapter {

    final ImportDialog3 owner;

    NoOpCloseListener(ImportDialog3 owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
    }
}
