package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Brings the frame to the front when it gains the focus.
class WindowFrameFocusListener extends WindowAdapter {
    final WindowFrame owner;

    WindowFrameFocusListener(WindowFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Runs on every focus gain, not only the first.
        WindowFrame.keepOnTop(owner);
    }
}
