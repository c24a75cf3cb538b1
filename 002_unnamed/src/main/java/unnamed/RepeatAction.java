package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RepeatAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final TimerSettingsFrame owner;

	RepeatAction(TimerSettingsFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The repeat and next buttons are kept exclusive by hand: selecting one clears the other.
		owner.controller.setForward();
		owner.repeatButton.setSelected(true);
		owner.nextButton.setSelected(false);
	}
}
