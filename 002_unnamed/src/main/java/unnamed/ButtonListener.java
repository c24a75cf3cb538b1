package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the button of the scan window: closes the window (ScanWindow2.main waits until it is closed) — GUESS
class ButtonListener implements ActionListener {
    private final ScanWindow2 window;

    ButtonListener(ScanWindow2 window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (window.frame != null) {
            window.frame.dispose();
        }
    }
}
