package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the second recognition button of the model view panel's tool bar: refreshes the selected object
class StopButtonAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    StopButtonAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only one selected object, unlike StartButtonAction's addSelectedObjects.
        owner.model.addSelectedObject();
    }
}
