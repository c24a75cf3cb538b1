/*
 * Tests key events against a rule; implementations are enabled and reject Event objects unless
 * they override these defaults.
 */
package unnamed;

import java.awt.event.KeyEvent;

public interface KeyFilter2 {
	
	boolean accepts(KeyEvent e);
	
	/**
	 * Each call makes a new filter that ignores the event and returns result.
	 */
	static KeyFilter2 constant(boolean result) {
		return new ConstantKeyFilter(result);
	}
	
	default boolean isEnabled() {
		return true;
	}
	
	default boolean acceptsEvent(Event e) {
		return false;
	}

}
