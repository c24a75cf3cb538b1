package unnamed;

public class ButtonClickListener {
	public ManipulatorPanel manipulatorPanel;
	public String text;
	/**
	 * Holds the manipulator panel and a text, and does nothing else.
	 */
	public ButtonClickListener(ManipulatorPanel manipulatorPanel, String text) {
		this.manipulatorPanel = manipulatorPanel;
		this.text = text;
	}
}
