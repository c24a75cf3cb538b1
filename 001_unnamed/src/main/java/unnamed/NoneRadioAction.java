package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the first option radio of the model view panel's tool bar: the preview display
class NoneRadioAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    NoneRadioAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each use toggles the preview display, so a second click turns it back; the view is then
        // refreshed.
        ModelViewPanel model = owner.model;
        model.setDisplayEnabled(!model.isDisplayEnabled());
        model.refreshView(true, false);
    }
}
