package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the first view option radio of the model view tool bar: the preview flag
class ToggleUAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleUAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelView view = owner.owner;
        // The view is refreshed after the flip, so the preview flag takes effect.
        view.setCheckFlag(!view.isCheckFlag());
        view.refresh(true, false);
    }
}
