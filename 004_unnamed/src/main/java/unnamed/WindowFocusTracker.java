package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Keeps the owner's focus flag in step with the window's focus state.
 */
class WindowFocusTracker implements WindowFocusListener {
    final MainWindow owner;

    WindowFocusTracker(MainWindow owner) {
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
