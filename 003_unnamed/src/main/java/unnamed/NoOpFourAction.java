package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the action of the settings frame's info button: the button only shows its overlay, pressing it does nothing
class NoOpFourAction extends AbstractAction {

	final SettingsFrame2 owner;

	NoOpFourAction(SettingsFrame2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}
}
