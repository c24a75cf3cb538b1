package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

// shows what the window's selected tab holds (its selection label); GUESS: the help the button gives
class HelpAction extends AbstractAction {
    final MainWindow2 owner;

    HelpAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The label is read at each press, and the modal dialog blocks until it is closed.
        JOptionPane.showMessageDialog(owner, owner.selectionLabel());
    }
}
