package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the action of the unit panels' default toggle: keeps the state that every panel restores when it is shown
class ToggleAction0 extends AbstractAction {

	ToggleAction0(String entry) {
		super(entry);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The field is static, so the choice holds for every panel, not just the one clicked.
		UnitPanel.selectedByDefault = ((AbstractButton) evt.getSource()).isSelected();
	}
}
