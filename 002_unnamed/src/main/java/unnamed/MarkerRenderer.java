package unnamed;

// the renderer of a marker option row (ComponentUtils): the row it shows
public class MarkerRenderer implements Renderer<Object> {
	/**
	 * Fixed at construction, so every call returns the same row.
	 */
	private final CellItem item;

	public MarkerRenderer(CellItem item) {
		this.item = item;
	}

	public CellItem getItem() {
		return item;
	}
}
