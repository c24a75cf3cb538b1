package unnamed;

public interface LoadListener {
	/**
	 * Called with each load event. The event carries its state and its progress.
	 */
	void handleEvent(LoadEvent event);
}
