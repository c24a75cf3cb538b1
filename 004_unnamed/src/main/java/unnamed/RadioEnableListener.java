package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ActionListener {
	final OptionsPanel owner;
	
	RadioEnableListener(final OptionsPanel owner) {
		this.owner = owner;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		final boolean selected = ((JRadioButton)actionEvent.getSource()).isSelected();
		if (this.owner.typeCombo != null) {
			this.owner.typeCombo.setEnabled(selected);
		}
		if (this.owner.actionButton != null) {
			this.owner.actionButton.setEnabled(selected);
		}
	}
}
