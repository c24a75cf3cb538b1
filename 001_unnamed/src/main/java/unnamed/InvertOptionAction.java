package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the third tool bar radio: includes the parent of the selected node in the highlighted selection or not
class InvertOptionAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainFrame2 owner;

    InvertOptionAction(MainFrame2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setIncludeParent(!owner.getIncludeParent());
        owner.refreshSelection(false);
    }
}
