package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the tool bar's import button: the chosen files are imported as dropped ones are
class ImportAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainWindow3 owner;

    ImportAction(MainWindow3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The window chooses the files, so the button and a drop end in the same import.
        owner.importSelection();
    }
}
