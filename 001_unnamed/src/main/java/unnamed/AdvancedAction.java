package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the right-most button of the model view tool bar: deletes the selected object after asking
class AdvancedAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    AdvancedAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The confirmation and the delete belong to the tool bar's owner; this action only
        // forwards.
        owner.owner.confirmDelete();
    }
}
