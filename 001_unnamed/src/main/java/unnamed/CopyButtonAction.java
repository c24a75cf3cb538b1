package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the last recognition button of the model view panel's tool bar: deletes the selection after asking
class CopyButtonAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    CopyButtonAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The asking happens inside the model's call, and nothing is deleted here directly.
        owner.model.confirmDeleteSelected();
    }
}
