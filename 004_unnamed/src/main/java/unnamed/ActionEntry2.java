package unnamed;

// a property-panel row of buttons; its mode (a link mode, draw mode or action type) is the row's key
public class ActionEntry2 extends PanelPropertySpec {
	/**
	 * Adds only the button factory; the mode is passed to the panel spec as the row's key.
	 */
	public ButtonFactory buttonFactory;
	public ActionEntry2(Messages messages, Object mode, Configurable configurable, ButtonFactory buttonFactory, LayoutBuilder layoutBuilder) {
		super(messages, mode, configurable, layoutBuilder);
		this.buttonFactory = buttonFactory;
	}
}
