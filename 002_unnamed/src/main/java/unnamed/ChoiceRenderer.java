package unnamed;

// the renderer of a choice option row (ComponentUtils): the row, the reference its choices come from and the value
// chosen first (none when not given)
public class ChoiceRenderer implements Renderer<Object> {
	private final ComponentContext item;
	private final Reference reference;
	private final Object initial;

	/**
	 * Keeps the three exactly as given; none of them is checked for null.
	 */
	public ChoiceRenderer(ComponentContext item, Reference reference, Object initial) {
		this.item = item;
		this.reference = reference;
		this.initial = initial;
	}

	public ComponentContext getItem() {
		return item;
	}

	public Reference getReference() {
		return reference;
	}

	public Object getInitial() {
		return initial;
	}
}
