package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the third edit button of the model view tool bar: takes the selected object out of its group
class ReloadEditAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ReloadEditAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts on the tool bar panel's owner, not on the panel itself.
        owner.owner.removeFromGroup();
    }
}
