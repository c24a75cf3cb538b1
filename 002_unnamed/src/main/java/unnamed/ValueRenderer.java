package unnamed;

// the renderer of a value option row (ComponentUtils): the row it shows
public class ValueRenderer implements Renderer<Object> {
	private final ComponentContext item;

	public ValueRenderer(ComponentContext item) {
		// The row is fixed at construction and returned as given.
		this.item = item;
	}

	public ComponentContext getItem() {
		return item;
	}
}
