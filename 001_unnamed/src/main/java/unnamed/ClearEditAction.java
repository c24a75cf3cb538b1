package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the second edit button of the model view tool bar: refreshes the selected object
class ClearEditAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ClearEditAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This acts on the tool bar's owner and reselects the current object rather than clearing
        // it.
        owner.owner.selectCurrent();
    }
}
