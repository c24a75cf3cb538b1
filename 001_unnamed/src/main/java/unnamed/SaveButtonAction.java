package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the fourth recognition button of the model view panel's tool bar: stops the selected object's animation and redraws
class SaveButtonAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    SaveButtonAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The animation is stopped before the redraw, so the redraw shows the stopped state.
        owner.model.stopSelectedAnimation();
        owner.model.refreshView(true, false);
    }
}
