/*
 * Whenever the window is activated, this listener passes the frame's current selection back to
 * setSelectedItem, so the frame reapplies it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivationListener extends WindowAdapter {
    final MainFrame10 owner;

    ActivationListener(MainFrame10 owner) {
        this.owner = owner;
    }

    @Override
    public void windowActivated(WindowEvent event) {
        this.owner.setSelectedItem(this.owner.getSelectedItem());
    }
}
