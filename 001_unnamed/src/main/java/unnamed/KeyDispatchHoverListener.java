/*
 * Whenever the pointer enters a component of the project dialog, sends that component a synthetic
 * Ctrl+F1 key press, so anything bound to that keystroke runs on hover.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class KeyDispatchHoverListener extends MouseAdapter {
    final ProjectDialog owner;

    KeyDispatchHoverListener(ProjectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        try {
            // Simulates Ctrl+F1 on the hovered component
            KeyEvent keyEvent = new KeyEvent(
                    e.getComponent(),
                    KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(),
                    InputEvent.CTRL_MASK,
                    KeyEvent.VK_F1,
                    KeyEvent.CHAR_UNDEFINED
            );
            // The event is dispatched synchronously to the hovered component, just as a real key
            // press would reach it.
            e.getComponent().dispatchEvent(keyEvent);
        } catch (Throwable ex) {
            // Any failure while building or dispatching the event is only logged at debug level.
            Log.logger.debug(Log.describe(ex));
        }
    }
}
