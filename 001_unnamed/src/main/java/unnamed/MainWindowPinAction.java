package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// MainWindow3's pin toggle (as AlwaysOnTopAction4 is MainFrame7's): keeps the window above the others while selected
class MainWindowPinAction extends AbstractAction {

    final MainWindow3 owner;

    MainWindowPinAction(MainWindow3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The toggle's own selection state decides, so a second click unpins the window.
        owner.setAlwaysOnTop(owner.alwaysOnTopButton.isSelected());
    }
}
