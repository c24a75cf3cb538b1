package unnamed;

// an option row whose value is shown in a cell of its own (markers, icons, campaign lists: ComponentUtils)
public abstract class CellItem extends ComponentContext {

	/**
	 * Label, subject and model go unchanged to ComponentContext; nothing else is kept here.
	 */
	protected CellItem(Messages label, PropertyKey subject, Component2 model) {
		super(label, subject, model);
	}
}
