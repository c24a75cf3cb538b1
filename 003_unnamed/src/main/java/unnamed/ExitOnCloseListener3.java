package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener3 extends WindowAdapter {
    final DialogLauncher owner;

    ExitOnCloseListener3(DialogLauncher owner) {
        this.owner = owner;
    }

    /**
     * Runs only after the window is disposed, then ends the whole JVM.
     */
    public void windowClosed(WindowEvent e) {
        System.exit(0);
    }
}
