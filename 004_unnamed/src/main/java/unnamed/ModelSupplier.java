package unnamed;

public interface ModelSupplier {
	/**
	 * A single callback receives every selection event.
	 */
	void onSelectionEvent(SelectionEvent event);
}
