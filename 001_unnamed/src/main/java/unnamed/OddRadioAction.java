package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the second option radio of the model view panel's tool bar: the bounds
class OddRadioAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    OddRadioAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelViewPanel model = owner.model;
        // The flag is flipped from the model's current value, not read from the radio's selection.
        model.setShowBounds(!model.isShowBounds());
        model.refreshView(true, false);
    }
}
