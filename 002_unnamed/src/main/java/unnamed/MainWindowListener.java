package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// The window only hides on close; closing also puts its views to rest (showWindow(false)).
class MainWindowListener extends WindowAdapter {
    /**
     * Set once, so each listener serves only the window it was built with.
     */
    final MainWindow13 owner;

    MainWindowListener(MainWindow13 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.showWindow(false);
    }
}
