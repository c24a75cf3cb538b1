package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SkipAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final TimerSettingsFrame owner;

	SkipAction(TimerSettingsFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Changes direction and the two toggles together. It neither seeks nor restarts.
		owner.controller.setBackward();
		owner.nextButton.setSelected(true);
		owner.repeatButton.setSelected(false);
	}
}
