package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyDispatcher implements KeyEventDispatcher {
	/**
	 * Copy-on-write lets dispatchKeyEvent walk the list while handlers are registered or removed,
	 * even from inside handleKey.
	 */
	private final List<KeyHandler> handlers = new CopyOnWriteArrayList<>();
	private boolean installed;

	public void register(KeyHandler handler) {
		// Registering the same handler again keeps one entry, so it never runs twice for one key.
		if (!handlers.contains(handler))
			handlers.add(handler);
		install();
	}

	public void unregister(KeyHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * Synchronized so concurrent register calls add this dispatcher to the focus manager only
	 * once.
	 */
	private synchronized void install() {
		if (installed)
			return;
		installed = true;
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		AppContext4 context = AppContext4.getInstance();
		// While the user is typing, keys pass to the focused component without reaching any
		// handler.
		if (context != null && context.isTyping(e))
			return false;
		// The newest handler goes first. The first one that both handles the key and consumes it
		// stops the loop, and returning true keeps the event from its component.
		for (int i = handlers.size() - 1; i >= 0; i--) {
			KeyHandler h = handlers.get(i);
			if (h.handleKey(e) && h.consumes())
				return true;
		}
		return false;
	}
}
