/*
 * Forwards focus changes of a window to the shared Session3 instance. A gain calls onFocusGained
 * and a loss calls onFocusLost. No event details are passed along.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowFocusListener extends WindowAdapter {
    final Window owner;

    MainWindowFocusListener(Window owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        Session3.instance().onFocusGained();
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        Session3.instance().onFocusLost();
    }
}
