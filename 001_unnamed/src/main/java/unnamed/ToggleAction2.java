package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the first tool bar radio: includes the selected node itself or not
class ToggleAction2 extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainFrame2 owner;

    ToggleAction2(MainFrame2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flag is flipped first, so the refresh sees the new value.
        owner.setIncludeSelf(!owner.getIncludeSelf());
        owner.refreshSelection(false);
    }
}
