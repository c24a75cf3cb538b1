package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the measure panels' shared enable toggle: the state last chosen becomes the one new panels start with (GUESS)
class ModeToggleAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	ModeToggleAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only a button carries a selected state. Events from any other source leave the default
		// as it was.
		if (e.getSource() instanceof AbstractButton button)
			MeasureInputPanel.selectedDefault = button.isSelected();
	}
}
