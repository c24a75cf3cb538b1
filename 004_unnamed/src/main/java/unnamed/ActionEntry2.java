package unnamed;

public class ActionEntry2 {
	public Messages messages;
	public LinkMode linkMode;
	public Configurable configurable;
	public ButtonFactory buttonFactory;
	public LayoutBuilder layoutBuilder;
	public ActionEntry2(Messages messages, LinkMode linkMode, Configurable configurable, ButtonFactory buttonFactory, LayoutBuilder layoutBuilder) {
		this.messages = messages;
		this.linkMode = linkMode;
		this.configurable = configurable;
		this.buttonFactory = buttonFactory;
		this.layoutBuilder = layoutBuilder;
	}
}
