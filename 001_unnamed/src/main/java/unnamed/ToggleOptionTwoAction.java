package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the third view option radio of the model view tool bar: the axes
class ToggleOptionTwoAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleOptionTwoAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelView view = owner.owner;
        // The axes flag is flipped first, then the same refresh as the other options.
        view.setShowAxes(!view.isShowAxes());
        view.refresh(true, false);
    }
}
