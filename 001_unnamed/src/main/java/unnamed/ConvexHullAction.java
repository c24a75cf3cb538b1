package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the fourth edit button of the model view tool bar: ends the selected object's editing
class ConvexHullAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ConvexHullAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This acts on the tool bar panel's owner, not on the panel itself.
        owner.owner.finishEditing();
    }
}
