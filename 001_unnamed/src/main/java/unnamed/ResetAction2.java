package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

// The ledger frame's info button (as ShowHelpListener is the entry editor's): shows the frame's description.
class ResetAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final LedgerFrame owner;

    ResetAction2(LedgerFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The modal dialog is parented to the frame, takes its text from buildTooltip and uses the
        // frame's title.
        JOptionPane.showMessageDialog(owner, owner.buildTooltip(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
