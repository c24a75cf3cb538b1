package unnamed;

import javax.swing.JToggleButton;

public class ActionButtonModel extends JToggleButton.ToggleButtonModel {
	private static final long serialVersionUID = 1L;

	final ProcessAction action;

	public ActionButtonModel(ProcessAction action) {
		this.action = action;
		// The action command is the action's name, so a listener can tell which action the button
		// stands for.
		setActionCommand(action.name());
	}
}
