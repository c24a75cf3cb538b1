package unnamed;

// the renderer of a check option row (ComponentUtils): the row it shows
public class CheckRenderer<T> implements Renderer<T> {
	private final ComponentContext item;

	/**
	 * The row is kept as given; T plays no part in this class.
	 */
	public CheckRenderer(ComponentContext item) {
		this.item = item;
	}

	public ComponentContext getItem() {
		return item;
	}
}
