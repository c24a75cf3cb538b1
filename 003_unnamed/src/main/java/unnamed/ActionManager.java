package unnamed;

public class ActionManager {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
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

	// a batch of commands begins: the bus's session is there before they are posted (as 003 ListenerFactory starts one
	// before its validation run)
	public void beginBatch() {
		EventBus.getInstance().startSession();
	}

	// a command with its attributes goes to the application bus, whose listeners carry it out (as ListenerFactory posts
	// DELETE_ITEM_GROUP)
	public void perform(CommandType command, PropertyBag attributes) {
		EventBus.getInstance().post(command, attributes);
	}

	// stand-in for the scanner, which is not part of this program: a scan of the station to the locator's file only
	// records that file among the station's scan files
	public void scan(ScanStation station, Locator target, Object options) {
		// A null target is ignored and a target already listed is not added twice.
		if (target != null && !station.getLocators().contains(target)) {
			station.getLocators().add(target);
		}
	}

	// stand-in for the scanner, as scan: a scan of the station starts and stops only as the station's running state
	public void start(ScanStation station) {
		station.setActive(true);
	}

	public void stop(ScanStation station) {
		station.setActive(false);
	}
}
