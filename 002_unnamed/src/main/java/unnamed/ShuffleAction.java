package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShuffleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final TimerSettingsFrame owner;

	ShuffleAction(TimerSettingsFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Seeks the controller straight to its maximum time; nothing else changes here.
		owner.controller.seek(owner.controller.getMaxTime().getTime());
	}
}
