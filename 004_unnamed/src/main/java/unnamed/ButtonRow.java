package unnamed;

/**
 * An item row that also keeps the factory for its buttons; both constructors pass everything else
 * to ItemRow.
 */
public class ButtonRow extends ItemRow {
	public ButtonFactory buttonFactory;

	public ButtonRow(Messages messages, PropertyKey3 inputFileKey, Binder binder, ButtonFactory buttonFactory, ItemLabel itemLabel) {
		super(messages, inputFileKey, binder, itemLabel);
		this.buttonFactory = buttonFactory;
	}

	public ButtonRow(Messages messages, PropertyKey3 inputFileKey, Context context, ButtonFactory buttonFactory, ItemLabel itemLabel) {
		super(messages, inputFileKey, context, itemLabel);
		this.buttonFactory = buttonFactory;
	}
}
