package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

// The entry editor's info button (as ShowHelpListener is EntryEditorFrame's): shows the editor's help text.
class EntryHelpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final EntryEditor owner;

    EntryHelpAction(EntryEditor owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The help text is fetched on each click, and the dialog is centred on the editor under
        // the editor's title.
        JOptionPane.showMessageDialog(owner, owner.buildHelpText(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
