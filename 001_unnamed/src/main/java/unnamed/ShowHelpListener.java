package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Shows the help text of the entry editor.
 */
class ShowHelpListener extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final EntryEditorFrame owner;

    ShowHelpListener(EntryEditorFrame owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The message is the frame's built title, the caption is its current title, and the dialog
        // is placed over the frame.
        JOptionPane.showMessageDialog(owner, owner.buildTitle(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
