package unnamed;

// hears how the detection on a tree item goes
public interface DetectionListener {

	/**
	 * Called once for each step, with the item and its new state.
	 */
	void onStateChanged(DetectionEvent event);
}
