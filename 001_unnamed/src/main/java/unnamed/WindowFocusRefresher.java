/*
 * Gaining and losing window focus are handled the same way: the owner's canvas is marked for
 * repainting, and its status bar message is cleared by passing null.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusRefresher implements WindowFocusListener {
    final BaseFrame owner;

    WindowFocusRefresher(BaseFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // The canvas is looked up through owner.model on each event rather than cached.
        this.owner.model.getCanvas().setRepaintNeeded(true);
        this.owner.model.getCanvas().getStatusBar().setMessage((String) null);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        this.owner.model.getCanvas().setRepaintNeeded(true);
        this.owner.model.getCanvas().getStatusBar().setMessage((String) null);
    }
}
