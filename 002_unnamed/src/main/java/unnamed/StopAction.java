package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StopAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final TimerSettingsFrame owner;

	StopAction(TimerSettingsFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.stop();
		// After a stop, neither pause nor resume stays selected.
		owner.pauseButton.setSelected(false);
		owner.resumeButton.setSelected(false);
	}
}
