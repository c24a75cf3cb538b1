package unnamed;

public class ActionManager {
	private static final ActionManager INSTANCE = new ActionManager();

	public static ActionManager getInstance() {
		return INSTANCE;
	}

	// the key handlers are kept by the event bus, which hands them the key events
	public void addKeyHandler(KeyHandler handler) {
		EventBus.getInstance().addKeyHandler(handler);
	}

	public void removeKeyHandler(KeyHandler handler) {
		EventBus.getInstance().removeKeyHandler(handler);
	}
}
