package unnamed;

public class ButtonRow implements PropertyRow {
	public Object buttonFactory;
	public Messages messages;
	public InputFileKey inputFileKey;
	public Context context;
	public ItemLabel itemLabel;

	public ButtonRow(Messages messages, InputFileKey inputFileKey, Context context, ButtonFactory buttonFactory, ItemLabel itemLabel) {
		this.messages = messages;
		this.inputFileKey = inputFileKey;
		this.context = context;
		this.buttonFactory = buttonFactory;
		this.itemLabel = itemLabel;
	}
}
