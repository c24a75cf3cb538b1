package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the last view option radio of the model view tool bar: the highlight, which redraws by itself
class ToggleOptionFiveAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleOptionFiveAction(ToolBarPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelView view = owner.owner;
        // Unlike its sibling option actions, this one calls no refresh.
        view.setHighlighted(!view.isHighlighted());
    }
}
