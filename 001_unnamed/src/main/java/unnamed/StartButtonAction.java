package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the first recognition button of the model view panel's tool bar: runs it on the selection
class StartButtonAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    StartButtonAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All selected objects, where StopButtonAction takes only one (addSelectedObject).
        owner.model.addSelectedObjects();
    }
}
