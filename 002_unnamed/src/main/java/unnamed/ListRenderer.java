package unnamed;

// the renderer of a list option row (ComponentUtils): the row it shows
public class ListRenderer implements Renderer<Object> {
	private final ComponentContext item;

	public ListRenderer(ComponentContext item) {
		this.item = item;
	}

	/**
	 * The row given at construction; it never changes.
	 */
	public ComponentContext getItem() {
		return item;
	}
}
