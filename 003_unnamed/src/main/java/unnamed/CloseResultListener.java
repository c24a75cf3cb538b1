/*
 * On a close request, reads the item currently held by the matrix dialog and passes it to
 * closeIfShowing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseResultListener extends WindowAdapter {
    final ItemMatrixDialog owner;

    CloseResultListener(ItemMatrixDialog owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.closeIfShowing(this.owner.current.getItem());
    }
}
