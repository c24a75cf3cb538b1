package unnamed;

public class ButtonRow implements PropertyRow {
	public Object buttonFactory;
	public Messages messages;
	public PropertyKey3 inputFileKey;
	public Context context;
	public ItemLabel itemLabel;
	public Binder binder;

	public ButtonRow(Messages messages, PropertyKey3 inputFileKey, Binder binder, ButtonFactory buttonFactory, ItemLabel itemLabel) {
		this.messages = messages;
		this.inputFileKey = inputFileKey;
		this.binder = binder;
		this.buttonFactory = buttonFactory;
		this.itemLabel = itemLabel;
	}

	public ButtonRow(Messages messages, PropertyKey3 inputFileKey, Context context, ButtonFactory buttonFactory, ItemLabel itemLabel) {
		this.messages = messages;
		this.inputFileKey = inputFileKey;
		this.context = context;
		this.buttonFactory = buttonFactory;
		this.itemLabel = itemLabel;
	}
}
