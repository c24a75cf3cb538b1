/*
 * Mirrors a window's focus state into the shared owner's focused flag, which is set when focus is
 * gained and cleared when it is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusTracker implements WindowFocusListener {
    final FocusOwner owner;
    WindowFocusTracker(FocusOwner owner) {
        this.owner = owner;
    }
    @Override
    public void windowGainedFocus(WindowEvent e) {
        owner.focused = true;
    }
    @Override
    public void windowLostFocus(WindowEvent e) {
        owner.focused = false;
    }
}
