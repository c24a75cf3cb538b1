package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that does nothing when performed.
 */
class EmptyAction2 extends AbstractAction {

    final MainFrame7 owner;

    EmptyAction2(MainFrame7 ownerFrame, String message) {
        owner = ownerFrame;
        super(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Does nothing.
    }

}
