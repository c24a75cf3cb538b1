/*
 * When the key entry dialog's window is asked to close, this listener cancels the dialog.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final KeyEntryDialog owner;

    WindowCloseListener(KeyEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.owner.cancel();
    }
}
