/*
 * A close request on the copy window is passed to the window's confirmExit method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseRequestListener extends WindowAdapter {
    final CopyWindow owner;

    CloseRequestListener(CopyWindow owner) { this.owner = owner; }

    @Override
    public void windowClosing(WindowEvent e) { owner.confirmExit(); }
}
