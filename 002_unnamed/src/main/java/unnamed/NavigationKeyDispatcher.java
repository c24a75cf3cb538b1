package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

// Escape closes the window of the hook while it is focused.
class NavigationKeyDispatcher implements KeyEventDispatcher {

    final KeyboardHook owner;

    NavigationKeyDispatcher(KeyboardHook hook) {
        owner = hook;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Only a key press counts. The release and typed events of Escape are passed on.
        if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_ESCAPE)
            return false;
        MainWindow5 window = owner.handler;
        if (window == null || !window.isFocused())
            return false;
        // A closing event is sent instead of disposing the window, so the window's own close
        // handling decides what happens.
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        // Returning true consumes the key, so no other component receives this Escape.
        return true;
    }
}
