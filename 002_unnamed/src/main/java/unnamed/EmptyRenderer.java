package unnamed;

// the renderer of an option row that shows no value (ComponentUtils): the row
public class EmptyRenderer implements Renderer<Object> {
	/**
	 * The option row this renderer stands for, kept as given.
	 */
	private final ComponentContext item;

	public EmptyRenderer(ComponentContext item) {
		this.item = item;
	}

	public ComponentContext getItem() {
		return item;
	}
}
