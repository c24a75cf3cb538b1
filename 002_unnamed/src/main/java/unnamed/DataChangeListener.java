package unnamed;

// told when the values a dialog edits have changed
public interface DataChangeListener {

	/**
	 * Receives the holder of the values after each change.
	 */
	void onDataChanged(TriValueHolder values);
}
