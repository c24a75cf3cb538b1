package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the button of the scan window: starts the scan over a folder the user chooses (the window's constructor starts none
// when it shows the window)
class ButtonListener implements ActionListener {
    private final ScanWindow2 window;

    ButtonListener(ScanWindow2 window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Each click starts a scan, with no folder passed here.
        window.startScan(null);
    }
}
