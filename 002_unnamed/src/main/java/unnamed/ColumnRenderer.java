package unnamed;

// the renderer of a boolean option row (ComponentUtils): the row it shows
public class ColumnRenderer implements Renderer<Boolean> {
	/**
	 * Set at construction, so the renderer always shows this one row.
	 */
	private final ComponentContext item;

	public ColumnRenderer(ComponentContext item) {
		this.item = item;
	}

	public ComponentContext getItem() {
		return item;
	}
}
