package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the tool bar's report button: the changed objects of every list are updated and their count is reported
class ReportAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainWindow3 owner;

    ReportAction(MainWindow3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both flags are passed as false, over the whole element list.
        owner.processObjects(Settings5.allElements(), false, false);
    }
}
