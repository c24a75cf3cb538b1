package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that does nothing when performed.
 */
class EmptyAction2 extends AbstractAction {

    final MainFrame owner;

    EmptyAction2(MainFrame ownerFrame, String message) {
        owner = ownerFrame;
        super(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Does nothing.
    }

}
