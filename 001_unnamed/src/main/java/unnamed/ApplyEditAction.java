package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the first edit button of the model view tool bar: adds the selected object to its group
class ApplyEditAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ApplyEditAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reaches the view through the tool bar's owner field; a tool bar without one would throw
        // here.
        owner.owner.addSelectionToGroup();
    }
}
