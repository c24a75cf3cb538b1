package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the second view option radio of the model view tool bar: the grid
class ToggleOptionOneAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleOptionOneAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelView view = owner.owner;
        // The view is refreshed after the flip, so it redraws with the new grid setting.
        view.setShowGrid(!view.isShowGrid());
        view.refresh(true, false);
    }
}
