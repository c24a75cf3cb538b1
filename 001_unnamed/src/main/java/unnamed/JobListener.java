package unnamed;

/**
 * Receives each event JobScheduler.notifyListeners broadcasts to registered listeners.
 */
public interface JobListener {
	void onEvent(EventArgs e);
}
