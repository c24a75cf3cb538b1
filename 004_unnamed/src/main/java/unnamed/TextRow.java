package unnamed;

// a row of a property list: a labelled text field for a key, with the button made by its factory beside it
public class TextRow implements PropertyRow {
	public Messages messages;
	public InputFileKey inputFileKey;
	public LinkMode linkMode;
	public Context context;
	public ItemLabel itemLabel;
	public BorderSetter borderSetter;
	public ButtonFactory buttonFactory;

	/**
	 * All seven collaborators are stored as given, with no null checks. The fields stay public and
	 * can be reassigned.
	 */
	public TextRow(Messages messages, InputFileKey inputFileKey, LinkMode linkMode, Context context, ItemLabel itemLabel,
			BorderSetter borderSetter, ButtonFactory buttonFactory) {
		this.messages = messages;
		this.inputFileKey = inputFileKey;
		this.linkMode = linkMode;
		this.context = context;
		this.itemLabel = itemLabel;
		this.borderSetter = borderSetter;
		this.buttonFactory = buttonFactory;
	}
}
