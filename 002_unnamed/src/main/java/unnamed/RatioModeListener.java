package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the ratio radio of the scene tool bar: shows or hides the item's bounds in the view, as the radio is set
// (GUESS: the one view toggle of the host besides labels, grid and axes that no control sets)
class RatioModeListener extends AbstractAction {
	private static final long serialVersionUID = 1L;
	final Platform2 owner;

	RatioModeListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source is cast to AbstractButton, so this action works only when a button such
		// as the radio fires it.
		owner.host.setShowBounds(((AbstractButton) e.getSource()).isSelected());
		// Runs after the flag is set, so the edit ends with the new state.
		owner.host.finishEdit();
	}
}
