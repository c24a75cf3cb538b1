package unnamed;

// the renderer of a number option row (ComponentUtils): the row it shows
public class NumberRenderer implements Renderer<Number> {
	private final NumberItem item;

	/**
	 * Holds only its row, which is fixed at construction.
	 */
	public NumberRenderer(NumberItem item) {
		this.item = item;
	}

	public NumberItem getItem() {
		return item;
	}
}
