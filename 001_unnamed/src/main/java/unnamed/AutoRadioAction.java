package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the fourth option radio of the model view panel's tool bar: the labels
class AutoRadioAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    AutoRadioAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Flips the current setting instead of setting it, so each action swaps labels on or off.
        ModelViewPanel model = owner.model;
        model.setShowLabels(!model.isShowLabels());
        model.refreshView(true, false);
    }
}
