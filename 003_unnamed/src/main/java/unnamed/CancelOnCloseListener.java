/*
 * When the user asks to close the conflict dialog, records CANCEL as the dialog's result.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelOnCloseListener extends WindowAdapter {
    final FileConflictDialog owner;

    CancelOnCloseListener(FileConflictDialog owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.result = ConflictChoice.CANCEL;
    }
}
