package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the third recognition button of the model view panel's tool bar: refreshes the selected object if it changed
class ResetButtonAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    ResetButtonAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Removes the model's selected object.
        owner.model.removeSelectedObject();
    }
}
