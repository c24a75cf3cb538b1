package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusListener implements WindowFocusListener {

    final FocusableWindow window;

    /**
     * Constructor.
     * @param window the window whose focus is tracked
     */
    DialogFocusListener(FocusableWindow window) {
        this.window = window;
    }

    /**
     * Keep track of whether or not the window is focused.
     */
    @Override
    public void windowGainedFocus(WindowEvent event) {
        window.focused = true;
    }

    /**
     * Keep track of whether or not the window is focused.
     */
    @Override
    public void windowLostFocus(WindowEvent event) {
        window.focused = false;
    }
}
