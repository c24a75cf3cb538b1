/*
 * Ends the whole JVM with status 0 once the batch converter's window has been closed.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener2 extends WindowAdapter {
    final BatchConverter owner;

    ExitOnCloseListener2(BatchConverter owner) { this.owner = owner; }

    @Override
    public void windowClosed(WindowEvent e) { System.exit(0); }
}
