package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the fourth view option radio of the model view tool bar: the normals
class ToggleOptionThreeAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleOptionThreeAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelView view = owner.owner;
        // The normals flag is flipped before the refresh, so the redraw uses it.
        view.setShowNormals(!view.isShowNormals());
        view.refresh(true, false);
    }
}
