/*
 * On a close request for the sender's window, cancels through the sender's cancel method; the open
 * event is ignored.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpenedNotifyListener extends WindowAdapter {
    final RequestSender owner;

    OpenedNotifyListener(RequestSender owner) {
        this.owner = owner;
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        this.owner.cancel();
    }
}
