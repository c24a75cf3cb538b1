package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResumeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final TimerSettingsFrame owner;

	ResumeAction(TimerSettingsFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	/**
	 * Starts play and keeps the toggles exclusive: resume is selected and pause is not.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.play();
		owner.resumeButton.setSelected(true);
		owner.pauseButton.setSelected(false);
	}
}
