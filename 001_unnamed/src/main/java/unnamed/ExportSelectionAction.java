package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the tool bar's export button: shows the export wizard of the window
class ExportSelectionAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainWindow3 owner;

    ExportSelectionAction(MainWindow3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The window does all the work; the event is not read.
        owner.exportSelection();
    }
}
