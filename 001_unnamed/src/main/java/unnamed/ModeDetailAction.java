package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the second tool bar radio: includes the detail of the selected node or not
class ModeDetailAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainFrame2 owner;

    ModeDetailAction(MainFrame2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Flips the stored flag instead of reading the button, so the flag and the button must
        // start in step.
        owner.setIncludeDetail(!owner.getIncludeDetail());
        owner.refreshSelection(false);
    }
}
