package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the last option radio of the model view panel's tool bar: local coordinates
class LockRadioAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    LockRadioAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelViewPanel model = owner.model;
        // The mode is flipped instead of read from the radio, so each firing inverts it.
        model.setLocalMode(!model.isLocalMode());
    }
}
