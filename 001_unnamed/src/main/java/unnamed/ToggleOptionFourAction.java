package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the fifth view option radio of the model view tool bar: the bounds
class ToggleOptionFourAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleOptionFourAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelView view = owner.owner;
        // The view is refreshed after the flip, so the bounds draw with the new setting.
        view.setShowBounds(!view.isShowBounds());
        view.refresh(true, false);
    }
}
