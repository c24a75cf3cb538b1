package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PauseAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final TimerSettingsFrame owner;

	PauseAction(TimerSettingsFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Pauses first, then shows the paused state: pause selected, resume cleared.
		owner.controller.pause();
		owner.pauseButton.setSelected(true);
		owner.resumeButton.setSelected(false);
	}
}
