package unnamed;

public class BrowserPanel {

	// the application the panel belongs to: the one event bus that holds its main frame
	public EventBus getApplication() {
		// Every panel answers the same shared bus.
		return EventBus.getInstance();
	}
}
