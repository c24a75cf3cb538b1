package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// MainFrame2's (as ActivationListener is MainFrame10's): an activated frame shows its selected item again
class ActivationListener2 extends WindowAdapter {
    final MainFrame2 owner;

    ActivationListener2(MainFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowActivated(WindowEvent event) {
        // Setting the selected item to itself makes the frame show it again on each activation.
        this.owner.setSelectedItem(this.owner.getSelectedItem());
    }
}
