package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or view that can take key events; one that takes none keeps the default.
 */
public interface KeyEventHandler {

    default boolean consumeKey(KeyEvent e) {
        return false;
    }
}
