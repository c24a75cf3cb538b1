package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the second button of the status menu window: adds a new entry (MainWindow14.createInstance), an untitled progress
// entry, the one kind made from a label alone
class AddAction implements ActionListener {
    private final MainWindow14 owner;

    AddAction(MainWindow14 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each press adds another entry, so repeated presses add several untitled ones.
        owner.createInstance("");
    }
}
