package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the action of a settings frame's info button: the button only shows the frame's description
// in its tooltip, so pressing it changes nothing (BaseDialogFrame's info button does the same)
class SettingsInfoAction extends AbstractAction {
	final SettingsFrame owner;

	/**
	 * The name becomes the button text through AbstractAction; the owner is stored but never read
	 * here.
	 */
	SettingsInfoAction(SettingsFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
