/*
 * Key handler contract; defaults consume events and accept no context.
 */
package unnamed;

import java.awt.event.KeyEvent;

public interface KeyHandler {
	boolean handleKey(KeyEvent e);

	default boolean consumes() {
		return true;
	}

	default boolean accepts(KeyContext context) {
		return false;
	}
}
