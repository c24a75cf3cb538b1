package unnamed;

/**
 * A plain holder for an editor's parts. The two constructors differ in argument order, and only
 * the second sets linkMode and buttonFactory, which the first leaves null.
 */
public class EditorContext implements MenuEntry2 {
	public Object componentSpec;
	public Messages messages;
	public ColumnKind columnKind;
	public Configurable configurable;
	public BorderSetter borderSetter;
	public LayoutBuilder layoutBuilder;
	public LinkMode linkMode;
	public ButtonFactory buttonFactory;

	public EditorContext(Messages messages, ColumnKind columnKind, Configurable configurable, BorderSetter borderSetter, LayoutBuilder layoutBuilder) {
		this.messages = messages;
		this.columnKind = columnKind;
		this.configurable = configurable;
		this.borderSetter = borderSetter;
		this.layoutBuilder = layoutBuilder;
	}

	public EditorContext(Messages messages, ColumnKind columnKind, LinkMode linkMode, Configurable configurable, LayoutBuilder layoutBuilder, BorderSetter borderSetter, ButtonFactory buttonFactory) {
		this.messages = messages;
		this.columnKind = columnKind;
		this.linkMode = linkMode;
		this.configurable = configurable;
		this.layoutBuilder = layoutBuilder;
		this.borderSetter = borderSetter;
		this.buttonFactory = buttonFactory;
	}
}
