package unnamed;

public interface DockEventListener {

	/**
	 * Called with the event describing a dock change.
	 */
	void changed(DockEvent event);
}
