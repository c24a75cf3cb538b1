package unnamed;

// an item shown by a host tab: it answers the host's column formats and follows the events of the tasks that work on it
public interface HostedItem {
	/**
	 * Called with no parameters, this gets an empty array, not null.
	 */
	Object invoke(String property, String... parameters);

	void onItemChanged(TaskEvent event);

	void onItemRemoved(TaskEvent event);

	void onItemSelected(TaskEvent event);

	void onPlaybackPaused(TaskEvent event);

	void onSessionStart(TaskEvent event);

	void onSessionEnd(TaskEvent event);

	void onQueueChanged(TaskEvent event);
}
