package unnamed;

// a view that shows items: the view of one item within it, and clearing what it has selected
public interface ItemView {

	/**
	 * The result is itself a view, so it can be searched further or have its selection cleared.
	 */
	ItemView findItem(Object item);

	void clearSelection();
}
