/*
 * Re-applies the owner frame's currently selected node as its selection every time the window is
 * activated, refreshing it whenever focus returns.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivationListener extends WindowAdapter {
    final MainFrame2 owner;

    ActivationListener(MainFrame2 owner) { this.owner = owner; }

    @Override
    public void windowActivated(WindowEvent e) {
        owner.setSelection(owner.getSelectedNode());
    }
}
