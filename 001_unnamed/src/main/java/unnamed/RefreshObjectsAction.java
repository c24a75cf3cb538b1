package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the tool bar's refresh button: the properties of every listed object are applied again
class RefreshObjectsAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainWindow3 owner;

    RefreshObjectsAction(MainWindow3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // refreshAll receives the whole element list each time the button is pressed.
        owner.refreshAll(Settings5.allElements());
    }
}
