package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Closing the window counts as cancelling the dialog.
class WindowCloseHandler2 extends WindowAdapter {
    private final ServerKeyDialog dialog;

    WindowCloseHandler2(ServerKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Nothing is disposed here; only the dialog's cancel runs.
        dialog.cancel();
    }
}
