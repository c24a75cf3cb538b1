package unnamed;

import java.awt.Window;

// keeps which of the session's windows has the focus
public class WindowTracker {
    private Window focused;

    public void windowFocused(Window window) {
        focused = window;
    }

    public void windowUnfocused(Window window) {
        // A late unfocus from a window that has already lost the focus must not clear the window
        // that has it now.
        if (focused == window) {
            focused = null;
        }
    }
}
